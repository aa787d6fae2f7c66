/*
 * Shows another user's public profile by reading the view model's state and picking one of three
 * views. A spinner shows while loading, the profile body shows once a profile exists, and an error
 * message shows otherwise. The profile view sends the follow toggle to the view model. Every other
 * action goes to the caller's callbacks, each given the shown profile's id.
 */
package tj.stud.gapzan.feature.userprofile.presentation.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.core.ui.components.GapZanTopBar
import tj.stud.gapzan.feature.userprofile.R
import tj.stud.gapzan.feature.userprofile.presentation.components.ProfileContentBody
import tj.stud.gapzan.feature.userprofile.presentation.components.ProfilePublicActions
import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.PublicProfileViewModel

/**
 * Every callback except onBack defaults to a no-op, so callers pass only the ones they handle. The
 * view model comes from Hilt and is tied to the nearest ViewModelStoreOwner.
 */
@Composable
fun PublicProfileScreen(
    onBack: () -> Unit,
    onReportUser: (String) -> Unit = {},
    onFollowersClick: (String) -> Unit = {},
    onFollowingClick: (String) -> Unit = {},
    onMessageClick: (String) -> Unit = {},
    onAudioCallClick: (String) -> Unit = {},
    onVideoCallClick: (String) -> Unit = {},
    viewModel: PublicProfileViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, and each new state emitted
    // recomposes the when below.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // The content lambda gets the Scaffold padding, and every branch applies it so nothing is
    // drawn under the top bar.
    Scaffold(
        topBar = {
            GapZanTopBar(
                title = stringResource(R.string.profile_title),
                onBack = onBack,
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        when {
            // Loading is tested first, so the spinner wins even if a profile from an earlier load
            // is still in the state.
            uiState.isLoading -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }

            // This branch is reached only when not loading, whatever errorMessage holds.
            uiState.profile != null -> {
                // The counts held in uiState replace the ones inside the profile, so the header
                // and the follow stats always show the same numbers. The !! holds because this branch
                // requires a non-null profile.
                val profile = uiState.profile!!.copy(
                    followerCount = uiState.followerCount,
                    followingCount = uiState.followingCount,
                )
                // The scroll state is remembered only while this branch stays in composition, so a
                // switch to loading and back starts the page at the top.
                Box(
                    Modifier
                        .fillMaxSize()
                        .padding(padding)
                        .verticalScroll(rememberScrollState()),
                ) {
                    // followStats is built from the same two uiState counts copied into the
                    // profile, as a (followers, following) pair. The follower and following click
                    // lambdas pass profile.id to the caller.
                    ProfileContentBody(
                        profile = profile,
                        ratingLabel = stringResource(R.string.profile_stat_rating),
                        educationStatLabel = stringResource(R.string.profile_stat_education),
                        workStatLabel = stringResource(R.string.profile_stat_work),
                        aboutTitle = stringResource(R.string.profile_about),
                        bioEmptyText = stringResource(R.string.profile_bio_empty),
                        educationSectionTitle = stringResource(R.string.profile_education),
                        workSectionTitle = stringResource(R.string.profile_work),
                        achievementsSectionTitle = stringResource(R.string.profile_achievements),
                        followStats = uiState.followerCount to uiState.followingCount,
                        followersLabel = stringResource(R.string.profile_followers),
                        followingLabel = stringResource(R.string.profile_following),
                        onFollowersClick = { onFollowersClick(profile.id) },
                        onFollowingClick = { onFollowingClick(profile.id) },
                        extraContent = {
                            if (!uiState.isSelf) {
                                // Follow, message and call actions are hidden when the profile is
                                // the user's own, while the report button below shows either way.
                                // isFollowLoading is passed through as the actions' loading flag.
                                ProfilePublicActions(
                                    isFollowing = uiState.isFollowing,
                                    isLoading = uiState.isFollowLoading,
                                    onToggleFollow = viewModel::toggleFollow,
                                    onMessage = { onMessageClick(profile.id) },
                                    onAudioCall = { onAudioCallClick(profile.id) },
                                    onVideoCall = { onVideoCallClick(profile.id) },
                                    modifier = Modifier.padding(top = 16.dp),
                                )
                            }
                            TextButton(
                                onClick = { onReportUser(profile.id) },
                                modifier = Modifier.fillMaxWidth(),
                            ) {
                                Text(stringResource(R.string.profile_report_user))
                            }
                        },
                    )
                }
            }

            else -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                // This covers both a failed load and a finished load with no profile. The state's
                // own message is used when present, otherwise the generic profile_error string.
                Text(
                    text = uiState.errorMessage ?: stringResource(R.string.profile_error),
                    color = MaterialTheme.colorScheme.error,
                )
            }
        }
    }
}
