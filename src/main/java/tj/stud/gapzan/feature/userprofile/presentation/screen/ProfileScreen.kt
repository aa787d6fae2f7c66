/*
 * Renders the current user's profile screen from the view model's UI state, showing a loading
 * spinner, the profile content, or an error panel with sign-out and retry. One-shot events from
 * the view model are collected for as long as the screen stays in composition, and an edit event
 * is turned into the edit navigation callback. Edit clicks go to the view model, while follower
 * and following clicks are passed the loaded profile's id. The invite entry in the extra content
 * sets a local flag, and the invite sheet is drawn after the Scaffold, only while that flag is set
 * and a profile is loaded.
 */
package tj.stud.gapzan.feature.userprofile.presentation.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.core.ui.invite.InviteFriendBottomSheet
import tj.stud.gapzan.feature.userprofile.R
import tj.stud.gapzan.feature.userprofile.presentation.components.ProfileContentBody
import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.ProfileEvent
import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.ProfileViewModel

@Composable
fun ProfileScreen(
    onNavigateToEdit: () -> Unit,
    onNavigateToSettings: () -> Unit,
    onNavigateToAbout: () -> Unit,
    onFollowersClick: (accountId: String) -> Unit = {},
    onFollowingClick: (accountId: String) -> Unit = {},
    viewModel: ProfileViewModel = hiltViewModel(),
) {
    // Collection is lifecycle-aware, so state updates are not gathered while the screen's
    // lifecycle is below its active threshold.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The invite sheet's visibility lives only in this composable, not in the view model; plain
    // remember keeps it across recompositions but not across a configuration change.
    var showInviteSheet by remember { mutableStateOf(false) }

    // Keyed on Unit, the collector starts once when the screen enters composition and is cancelled
    // when it leaves; it is not restarted when any of the parameters change.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                ProfileEvent.NavigateToEdit -> onNavigateToEdit()
                // The auth state change takes the app back to sign-in; nothing to do here.
                ProfileEvent.SignedOut -> Unit
            }
        }
    }

    Scaffold(
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        when {
            // Loading is checked first, so the spinner wins even if a profile is already present
            // while loading is true.
            uiState.isLoading -> {
                Box(
                    modifier = Modifier.fillMaxSize().padding(padding),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator()
                }
            }

            uiState.profile != null -> {
                // The !! is needed because uiState is a delegated property, which Kotlin cannot
                // smart-cast after the null check above.
                val profile = uiState.profile!!
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding)
                        .verticalScroll(rememberScrollState()),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // followStats is a pair with the follower count first and the following count
                    // second; both click handlers close over this profile's id.
                    ProfileContentBody(
                        profile = profile,
                        editProfileLabel = stringResource(R.string.profile_edit),
                        ratingLabel = stringResource(R.string.profile_stat_rating),
                        educationStatLabel = stringResource(R.string.profile_stat_education),
                        workStatLabel = stringResource(R.string.profile_stat_work),
                        aboutTitle = stringResource(R.string.profile_about),
                        bioEmptyText = stringResource(R.string.profile_bio_empty),
                        educationSectionTitle = stringResource(R.string.profile_education),
                        workSectionTitle = stringResource(R.string.profile_work),
                        achievementsSectionTitle = stringResource(R.string.profile_achievements),
                        onNavigateToSettings = onNavigateToSettings,
                        onEditProfileClick = viewModel::onEditProfileClick,
                        followStats = profile.followerCount to profile.followingCount,
                        followersLabel = stringResource(R.string.profile_followers),
                        followingLabel = stringResource(R.string.profile_following),
                        onFollowersClick = { onFollowersClick(profile.id) },
                        onFollowingClick = { onFollowingClick(profile.id) },
                        extraContent = {
                            ProfileAboutContent(
                                onNavigateToAbout = onNavigateToAbout,
                                onInviteClick = { showInviteSheet = true },
                            )
                        },
                    )
                }
            }

            else -> {
                // Reached whenever loading is false and there is no profile, for example after a
                // failed load.
                Box(
                    modifier = Modifier.fillMaxSize().padding(padding),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(
                        modifier = Modifier.padding(horizontal = 24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // A message from the state takes precedence; the generic error string is
                        // used only when errorMessage is null.
                        Text(
                            text = uiState.errorMessage
                                ?: stringResource(R.string.profile_error),
                            color = MaterialTheme.colorScheme.error,
                        )
                        // Sign-out and retry are both disabled while sign-out is in progress, so a
                        // retry cannot be started during it.
                        TextButton(
                            onClick = viewModel::onSignOutClick,
                            enabled = !uiState.isSigningOut,
                        ) {
                            Text(stringResource(R.string.auth_sign_out))
                        }
                        TextButton(onClick = viewModel::retry, enabled = !uiState.isSigningOut) {
                            Text(stringResource(R.string.profile_retry))
                        }
                    }
                }
            }
        }
    }

    // The sheet needs the profile's id and display name, so it is composed only while a profile is
    // loaded. If the profile becomes null, the sheet disappears but showInviteSheet keeps its
    // value.
    uiState.profile?.let { profile ->
        if (showInviteSheet) {
            InviteFriendBottomSheet(
                userId = profile.id,
                displayName = profile.displayName,
                onDismiss = { showInviteSheet = false },
            )
        }
    }
}
