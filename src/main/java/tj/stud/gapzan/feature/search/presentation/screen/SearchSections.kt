/*
 * Stateless composables for the search screen. Each one takes data that is already prepared and
 * reports taps through callbacks, so it holds no state of its own. Lists are drawn with forEach
 * inside a Column, which composes every item at once. Grids split their list with chunked and give
 * each card an equal weight. Text that depends on the tab is picked with an exhaustive when over
 * SearchTab, so a new tab will not compile until each one has a string.
 */
package tj.stud.gapzan.feature.search.presentation.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import tj.stud.gapzan.feature.search.R
import tj.stud.gapzan.feature.search.domain.model.InterestStats
import tj.stud.gapzan.feature.search.domain.model.SearchResultItem
import tj.stud.gapzan.feature.search.domain.model.SearchResultType
import tj.stud.gapzan.feature.search.domain.model.SearchUserResult
import tj.stud.gapzan.feature.search.presentation.components.SearchShortcut
import tj.stud.gapzan.feature.search.presentation.components.SearchTypeLabels
import tj.stud.gapzan.feature.search.presentation.viewmodel.SearchTab

// The pieces of SearchScreen. They sit inside one LazyColumn, so none of them scrolls on its own:
// grids are laid out as rows of fixed width.

@Composable
internal fun SearchHeader() {
    Text(
        text = stringResource(R.string.search_explore_title),
        style = MaterialTheme.typography.headlineMedium,
        modifier = Modifier.padding(top = 16.dp, bottom = 12.dp),
    )
}

@Composable
internal fun SearchInputField(
    query: String,
    onQueryChange: (String) -> Unit,
    onClear: () -> Unit,
) {
    // The field is fully controlled. It shows query and reports each edit through onQueryChange,
    // so the text changes only when the caller passes a new query back.
    OutlinedTextField(
        value = query,
        onValueChange = onQueryChange,
        placeholder = { Text(stringResource(R.string.search_hint)) },
        leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
        // The clear button shows only while there is text to clear.
        trailingIcon = if (query.isNotEmpty()) {
            { IconButton(onClick = onClear) { Icon(Icons.Default.Clear, contentDescription = null) } }
        } else {
            null
        },
        singleLine = true,
        shape = RoundedCornerShape(24.dp),
        modifier = Modifier.fillMaxWidth(),
    )
}

@Composable
internal fun ContextualHint(selectedTab: SearchTab) {
    // The hint follows the selected tab. The when is an expression, so it has to cover every
    // SearchTab entry.
    Text(
        text = stringResource(
            when (selectedTab) {
                SearchTab.GENERAL -> R.string.search_explore_subtitle
                SearchTab.INTERESTS -> R.string.interests_find_partner
            },
        ),
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        modifier = Modifier.padding(top = 8.dp, bottom = 8.dp),
    )
}

@Composable
internal fun SearchTabRow(
    selectedTab: SearchTab,
    onTabSelected: (SearchTab) -> Unit,
) {
    // The nth Tab comes from SearchTab.entries[n], whose ordinal is n, so selectedTabIndex always
    // points at the selected tab, whatever order the enum declares.
    TabRow(selectedTabIndex = selectedTab.ordinal) {
        // A tap only reports the tab. The highlight moves when the caller passes the new
        // selectedTab back.
        SearchTab.entries.forEach { tab ->
            Tab(
                selected = tab == selectedTab,
                onClick = { onTabSelected(tab) },
                text = {
                    Text(
                        stringResource(
                            when (tab) {
                                SearchTab.GENERAL -> R.string.search_tab_general
                                SearchTab.INTERESTS -> R.string.search_tab_interests
                            },
                        ),
                    )
                },
            )
        }
    }
}

@Composable
internal fun SearchSectionTitle(text: String) {
    Text(
        text = text,
        style = MaterialTheme.typography.titleMedium,
        modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
    )
}

/**
 * [ratingTemplate] is a format string with one argument, the user's rating.
 */
@Composable
internal fun SearchUsersSection(
    users: List<SearchUserResult>,
    ratingTemplate: String,
    onUserClick: (String) -> Unit,
    onMessageClick: (String) -> Unit,
) {
    Column {
        // An empty list draws nothing, and users appear in list order. clickable comes before
        // padding, so the 8dp of vertical padding is part of each row's touch target.
        users.forEach { user ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onUserClick(user.id) }
                    .padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The avatar is cropped to fill the 48dp square and then clipped to a circle.
                AsyncImage(
                    model = user.avatarUrl,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.size(48.dp).clip(CircleShape),
                )
                Spacer(Modifier.width(12.dp))
                // weight(1f) gives the name and rating all the width left over, so the message
                // button stays at the row's end however long the name is.
                Column(modifier = Modifier.weight(1f)) {
                    Text(user.displayName, style = MaterialTheme.typography.titleSmall)
                    // user.rating fills the template's one specifier. Kotlin's String.format uses
                    // the device's default locale here.
                    Text(
                        text = ratingTemplate.format(user.rating),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // The button has its own click handler, so tapping it calls only onMessageClick,
                // not the row's onUserClick.
                TextButton(onClick = { onMessageClick(user.id) }) {
                    Text(stringResource(R.string.search_message))
                }
            }
        }
    }
}

/**
 * type is used only to describe the images. Each tap hands back the whole item rather than an id.
 */
@Composable
internal fun SearchDiscoverSection(
    type: SearchResultType,
    items: List<SearchResultItem>,
    typeLabels: SearchTypeLabels,
    onItemClick: (SearchResultItem) -> Unit,
) {
    Column {
        items.forEach { item ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onItemClick(item) }
                    .padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Every image in a section gets the same description, the title of that section's
                // type.
                AsyncImage(
                    model = item.imageUrl,
                    contentDescription = typeLabels.sectionTitle(type),
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.size(48.dp).clip(RoundedCornerShape(12.dp)),
                )
                Spacer(Modifier.width(12.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(item.title, style = MaterialTheme.typography.titleSmall)
                    // A blank subtitle is dropped instead of leaving an empty line. A long one
                    // stops at two lines with an ellipsis.
                    if (item.subtitle.isNotBlank()) {
                        Text(
                            text = item.subtitle,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
                // badge is optional. When it is null, the row ends at the text column.
                item.badge?.let {
                    Text(it, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
                }
            }
        }
    }
}

@Composable
internal fun NoResultsPlaceholder() {
    Text(
        text = stringResource(R.string.search_empty_all),
        style = MaterialTheme.typography.bodyLarge,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp),
    )
}

/** Room below the last item, so the bottom bar never covers it. */
@Composable
internal fun SearchBottomSpacer() {
    Spacer(Modifier.height(96.dp))
}

/**
 * The interests with their live counts; a tap hands the interest's slug to [onInterestClick].
 */
@Composable
internal fun InterestsGrid(
    interests: List<InterestStats>,
    isLoading: Boolean,
    onInterestClick: (String) -> Unit,
) {
    // Loading takes priority. While isLoading is true, the spinner shows even if interests already
    // holds items, and the early return skips the grid.
    if (isLoading) {
        CircularProgressIndicator(modifier = Modifier.padding(top = 16.dp))
        return
    }
    // Reached only after loading has finished. An empty list gets the empty text instead of a
    // grid.
    if (interests.isEmpty()) {
        Text(stringResource(R.string.interests_empty), modifier = Modifier.padding(top = 16.dp))
        return
    }
    Column(
        modifier = Modifier.padding(top = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Pairs the interests into rows. For example, 5 interests give rows of 2, 2 and 1.
        interests.chunked(2).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each card has weight(1f), so the two cards in a row split its width equally
                // after the 8dp gap.
                row.forEach { interest ->
                    Surface(
                        onClick = { onInterestClick(interest.slug) },
                        shape = RoundedCornerShape(16.dp),
                        color = MaterialTheme.colorScheme.surfaceVariant,
                        modifier = Modifier.weight(1f),
                    ) {
                        Column(modifier = Modifier.padding(12.dp)) {
                            // Emoji and title share one line, joined by a space.
                            Text("${interest.emoji} ${interest.title}", style = MaterialTheme.typography.titleSmall)
                            // onlineCount goes in as the string resource's format argument.
                            // totalCount below is shown as a bare number with no label.
                            Text(
                                text = stringResource(R.string.interests_online_count, interest.onlineCount),
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.primary,
                            )
                            Text(
                                text = interest.totalCount.toString(),
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
                }
                // An odd last row keeps its single card at half width.
                if (row.size == 1) Spacer(Modifier.weight(1f))
            }
        }
    }
}

@Composable
internal fun SearchShortcutsHeader() {
    SearchSectionTitle(stringResource(R.string.search_discover))
}

/**
 * Each shortcut carries its own onClick, so the grid needs no callback parameter.
 */
@Composable
internal fun SearchShortcutsGrid(shortcuts: List<SearchShortcut>) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Rows of three. For example, 7 shortcuts give rows of 3, 3 and 1.
        shortcuts.chunked(3).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                row.forEach { shortcut ->
                    Surface(
                        onClick = shortcut.onClick,
                        shape = RoundedCornerShape(16.dp),
                        color = MaterialTheme.colorScheme.surfaceVariant,
                        modifier = Modifier.weight(1f),
                    ) {
                        Column(
                            modifier = Modifier.padding(12.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // Each label is cut to one line with an ellipsis, since a card is only
                            // a third of the row wide.
                            Icon(shortcut.icon, contentDescription = null)
                            Text(
                                text = shortcut.label,
                                style = MaterialTheme.typography.labelMedium,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                            // The badge only adds a line. A coming-soon card keeps its onClick and
                            // still reacts to taps.
                            if (shortcut.isComingSoon) {
                                Text(
                                    text = stringResource(R.string.search_coming_soon_badge),
                                    style = MaterialTheme.typography.labelSmall,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                            }
                        }
                    }
                }
                // Pads a short last row with empty weighted cells so every card keeps a third of
                // the width. A row of 1 gets 2 spacers, a row of 2 gets 1, and a full row gets
                // none.
                repeat(3 - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}
