/*
 * Builds the nine search shortcuts from caller-supplied labels and keeps the list across
 * recompositions. Only the groups and university entries lead anywhere; the rest are marked coming
 * soon and report their own label.
 */
package tj.stud.gapzan.feature.search.presentation.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Business
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.icons.filled.Work
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The section shortcuts of the search screen, in display order. Groups and university open their
 * sections; every other shortcut is flagged coming soon and hands its label to [onComingSoon].
 */
@Composable
internal fun rememberSearchShortcuts(
    groups: String,
    pages: String,
    marketplace: String,
    jobs: String,
    events: String,
    business: String,
    ads: String,
    university: String,
    ai: String,
    onGroupsClick: () -> Unit,
    onUniversityClick: () -> Unit,
    onComingSoon: (String) -> Unit,
): List<SearchShortcut> {
    // The list is kept across recompositions; clicks always reach the latest callbacks.
    val groupsClick by rememberUpdatedState(onGroupsClick)
    // The university click also reads its latest callback when tapped.
    val universityClick by rememberUpdatedState(onUniversityClick)
    // The coming-soon callback is read the same way, so a new lambda from the caller takes effect
    // without rebuilding the list.
    val comingSoon by rememberUpdatedState(onComingSoon)
    // Only the labels are keys, so the list is rebuilt when a label changes but not when a
    // callback does; the delegates above cover callbacks.
    return remember(groups, pages, marketplace, jobs, events, business, ads, university, ai) {
        // Each soon entry captures its own label, so a tap on the jobs entry passes the jobs label
        // to onComingSoon.
        fun soon(label: String, icon: ImageVector) =
            SearchShortcut(label = label, icon = icon, onClick = { comingSoon(label) }, isComingSoon = true)
        // Display order is fixed: groups, pages, marketplace, jobs, events, business, ads,
        // university, ai. Only the first and eighth entries are not flagged coming soon.
        listOf(
            SearchShortcut(label = groups, icon = Icons.Default.Groups, onClick = { groupsClick() }),
            soon(pages, Icons.Default.Flag),
            soon(marketplace, Icons.Default.Storefront),
            soon(jobs, Icons.Default.Work),
            soon(events, Icons.Default.Event),
            soon(business, Icons.Default.Business),
            soon(ads, Icons.Default.Campaign),
            SearchShortcut(label = university, icon = Icons.Default.School, onClick = { universityClick() }),
            soon(ai, Icons.Default.SmartToy),
        )
    }
}
