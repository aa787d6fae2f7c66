/*
 * Lists the users for one interest, with a find-partner button and an error line above the list.
 * The view model owns loading and paging. The screen reports the last visible index on every
 * scroll change and lets loadMoreIfNeeded decide whether to fetch. Row taps and the find-partner
 * result both lead to onUserClick with a user id, and each row's message button leads to
 * onMessageClick.
 */
package tj.stud.gapzan.feature.search.presentation.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import tj.stud.gapzan.core.ui.components.GapZanPrimaryButton
import tj.stud.gapzan.core.ui.components.GapZanTopBar
import tj.stud.gapzan.feature.search.R
import tj.stud.gapzan.feature.search.domain.model.InterestUser
import tj.stud.gapzan.feature.search.presentation.viewmodel.InterestUsersViewModel

/**
 * People who chose one interest, loaded page by page as the list nears its end, with a button that
 * finds a partner and opens their profile.
 */
@Composable
fun InterestUsersScreen(
    onBack: () -> Unit,
    onUserClick: (String) -> Unit,
    onMessageClick: (String) -> Unit,
    viewModel: InterestUsersViewModel = hiltViewModel(),
) {
    // Title, emoji, users, error and the three busy flags all come from this one state.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Created outside the when below, so scroll position survives the list briefly giving way to
    // the spinner or empty text.
    val listState = rememberLazyListState()

    // The last visible index is -1 when nothing is laid out, as while the spinner or empty text
    // shows. Values reach loadMoreIfNeeded only when they change, and the trailing spinner row
    // counts as an index too.
    LaunchedEffect(listState, viewModel) {
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1 }
            .collect { viewModel.loadMoreIfNeeded(it) }
    }

    // The top bar title is the interest's emoji and title joined by a space.
    Scaffold(
        topBar = { GapZanTopBar(title = "${state.emoji} ${state.title}", onBack = onBack) },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 16.dp),
        ) {
            // findPartner gets onUserClick, so a partner it finds opens through the same
            // navigation as a tapped row. The button is disabled while searching, so repeated taps
            // cannot start a second search.
            GapZanPrimaryButton(
                text = stringResource(R.string.interests_find_partner),
                onClick = { viewModel.findPartner(onUserClick) },
                enabled = !state.isFindingPartner,
                isLoading = state.isFindingPartner,
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
            )
            // The error shows above whichever of spinner, empty text or list is below.
            state.errorMessage?.let {
                Text(
                    text = it,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            when {
                // The first load replaces the whole list area with a spinner, unlike the small one
                // for later pages.
                state.isLoading -> CircularProgressIndicator(modifier = Modifier.padding(top = 16.dp))
                // Shown only once loading is over and no users came back.
                state.users.isEmpty() -> Text(
                    stringResource(R.string.interests_users_empty),
                    modifier = Modifier.padding(top = 16.dp),
                )
                else -> LazyColumn(state = listState) {
                    // Keys must be distinct within a LazyColumn, so each userId must appear only
                    // once across all loaded pages.
                    items(state.users, key = { it.userId }) { user ->
                        InterestUserRow(
                            user = user,
                            onClick = { onUserClick(user.userId) },
                            onMessage = { onMessageClick(user.userId) },
                        )
                    }
                    // A spinner row trails the list while a further page loads.
                    if (state.isLoadingMore) {
                        item { CircularProgressIndicator(modifier = Modifier.padding(16.dp)) }
                    }
                }
            }
        }
    }
}

/**
 * One user row: photo, name with an online dot, place, match percent with shared interest count,
 * and a message button. Tapping the row opens the profile.
 */
@Composable
private fun InterestUserRow(user: InterestUser, onClick: () -> Unit, onMessage: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The photo is cropped to a 48dp circle.
        AsyncImage(
            model = user.photoUrl,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(48.dp).clip(CircleShape),
        )
        Spacer(Modifier.width(12.dp))
        // The text column takes the width left over between the photo and the button.
        Column(modifier = Modifier.weight(1f)) {
            // An online user gets a dot before the name.
            Text(
                text = if (user.online) "● ${user.displayName}" else user.displayName,
                style = MaterialTheme.typography.titleSmall,
            )
            // City and country, whichever are known.
            val place = listOf(user.city, user.country).filter { it.isNotBlank() }.joinToString(", ")
            // A blank city and a blank country leave place empty, and the line is skipped. With
            // only a city set, the line shows just the city.
            if (place.isNotEmpty()) {
                Text(place, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // The match percent and the shared interest count are joined with a middle dot. The
            // count is the size of sharedInterests.
            Text(
                text = stringResource(R.string.interests_match_percent, user.matchPercent) + " · " +
                    stringResource(R.string.interests_shared_count, user.sharedInterests.size),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.primary,
            )
        }
        // The button handles its own click, so a tap on it calls onMessage, not the row's onClick.
        TextButton(onClick = onMessage) {
            Text(stringResource(R.string.search_message))
        }
    }
}
