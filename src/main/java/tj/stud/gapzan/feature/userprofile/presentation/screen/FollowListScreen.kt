/*
 * Shows one paged list of users, such as followers or following, driven by FollowListViewModel's
 * uiState. A snapshotFlow on the list state reports the index of the last visible row to the view
 * model, and the view model decides whether to fetch more. The screen itself never loads data.
 * Depending on the state it shows a full-screen spinner, an empty or error message, or a
 * LazyColumn of rows with an extra spinner row while more is loading. Rows only pass the tapped
 * user's id to the navigation and call callbacks.
 */
package tj.stud.gapzan.feature.userprofile.presentation.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Chat
import androidx.compose.material.icons.outlined.Call
import androidx.compose.material.icons.outlined.Videocam
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.core.ui.components.GapZanTopBar
import tj.stud.gapzan.feature.userprofile.R
import tj.stud.gapzan.feature.userprofile.domain.model.FollowUser
import tj.stud.gapzan.feature.userprofile.presentation.components.ProfileAvatarCard
import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.FollowListViewModel

/**
 * Followers or following of one user, paged: scrolling near the end asks the view model for the
 * next page. Every callback receives the row's user id.
 */
@Composable
fun FollowListScreen(
    title: String,
    onBack: () -> Unit,
    onUserProfile: (String) -> Unit,
    onMessageClick: (String) -> Unit,
    onAudioCallClick: (String) -> Unit,
    onVideoCallClick: (String) -> Unit,
    viewModel: FollowListViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // state is read only while the screen is active.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val listState = rememberLazyListState()
    // The effect is keyed on listState, so the collector starts once and survives recompositions;
    // it is cancelled when the screen leaves composition.
    LaunchedEffect(listState) {
        // snapshotFlow emits only when the computed index changes, so scrolling within the same
        // last row does not repeat the call. Before the list is laid out the index is null and is
        // skipped. The spinner row counts as an index too, so with 20 users and the spinner
        // visible the index can reach 20.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
            .collect { index -> if (index != null) viewModel.loadMoreIfNeeded(index) }
    }

    Scaffold(
        topBar = { GapZanTopBar(title = title, onBack = onBack) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        when {
            // Initial loading takes priority over any users or error already in the state. The
            // list, and with it the layout that listState reads, exists only in the else branch.
            uiState.isLoading -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            // With no users, an errorMessage replaces the empty text and turns the colour to the
            // error colour; an error while users are present is not shown here.
            uiState.users.isEmpty() -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                Text(
                    text = uiState.errorMessage ?: stringResource(R.string.profile_follow_list_empty),
                    color = if (uiState.errorMessage != null) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            else -> LazyColumn(state = listState, modifier = Modifier.fillMaxSize().padding(padding)) {
                // Rows are keyed by userId so they keep their identity as pages are appended;
                // LazyColumn requires these keys to be unique and throws on a duplicate.
                items(uiState.users, key = { it.userId }) { user ->
                    FollowUserRow(
                        user = user,
                        onClick = { onUserProfile(user.userId) },
                        onMessage = { onMessageClick(user.userId) },
                        onAudioCall = { onAudioCallClick(user.userId) },
                        onVideoCall = { onVideoCallClick(user.userId) },
                    )
                }
                // The footer spinner is an extra list item, not an entry in users, and it is added
                // only while a next page is loading.
                if (uiState.isLoadingMore) {
                    item {
                        Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator()
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun FollowUserRow(
    user: FollowUser,
    onClick: () -> Unit,
    onMessage: () -> Unit,
    onAudioCall: () -> Unit,
    onVideoCall: () -> Unit,
) {
    // Tapping the row opens the profile. The icon buttons on the right handle their own taps, so a
    // message or call tap does not also open the profile.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 48dp avatar; a null photoUrl shows the person placeholder.
        ProfileAvatarCard(imageUrl = user.photoUrl, size = 48.dp)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(user.displayName, style = MaterialTheme.typography.titleMedium)
            // Online wins over place: an online user shows the online label even when a city is
            // set. The line is hidden only when the user is offline and both place parts are
            // blank.
            val place = listOf(user.city, user.country).filter { it.isNotBlank() }.joinToString(", ")
            if (user.online || place.isNotEmpty()) {
                Text(
                    text = if (user.online) stringResource(R.string.profile_online) else place,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        IconButton(onClick = onMessage) {
            Icon(Icons.AutoMirrored.Outlined.Chat, contentDescription = stringResource(R.string.profile_message))
        }
        IconButton(onClick = onAudioCall) {
            Icon(Icons.Outlined.Call, contentDescription = stringResource(R.string.profile_audio_call))
        }
        IconButton(onClick = onVideoCall) {
            Icon(Icons.Outlined.Videocam, contentDescription = stringResource(R.string.profile_video_call))
        }
    }
}
