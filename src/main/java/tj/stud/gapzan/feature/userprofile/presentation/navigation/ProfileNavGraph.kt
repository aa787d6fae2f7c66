/*
 * Registers the profile feature's destinations in a navigation graph: the own-profile tab, an
 * about page, profile editing, another user's public profile, and that user's followers and
 * following lists. Each destination is given navigation lambdas built from the shared controller,
 * while actions outside the feature (settings, reporting, messaging, calls) are passed in by the
 * caller. The tab and the edit screen are linked by a "refresh_profile" flag in the tab entry's
 * saved state: the edit screen's exit passes that key, and the tab watches it to reload.
 */
package tj.stud.gapzan.feature.userprofile.presentation.navigation

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import tj.stud.gapzan.core.ui.navigation.MainTab
import tj.stud.gapzan.core.ui.navigation.popCreateToList
import tj.stud.gapzan.feature.userprofile.R
import tj.stud.gapzan.feature.userprofile.presentation.screen.AboutProgramScreen
import tj.stud.gapzan.feature.userprofile.presentation.screen.EditProfileScreen
import tj.stud.gapzan.feature.userprofile.presentation.screen.FollowListScreen
import tj.stud.gapzan.feature.userprofile.presentation.screen.ProfileScreen
import tj.stud.gapzan.feature.userprofile.presentation.screen.PublicProfileScreen
import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.ProfileViewModel

/**
 * Callbacks left at their defaults are no-ops, so a caller that omits them gets buttons that do
 * nothing.
 */
fun NavGraphBuilder.profileGraph(
    navController: NavHostController,
    onNavigateToSettings: () -> Unit,
    onReportUser: (userId: String) -> Unit = {},
    onMessageClick: (userId: String) -> Unit = {},
    onAudioCallClick: (userId: String) -> Unit = {},
    onVideoCallClick: (userId: String) -> Unit = {},
) {
    composable(MainTab.PROFILE.route) { entry ->
        val viewModel: ProfileViewModel = hiltViewModel(entry)
        // Set by the edit screen when it pops back.
        val shouldRefresh by entry.savedStateHandle
            .getStateFlow("refresh_profile", false)
            .collectAsStateWithLifecycle()
        // Resetting the flag to false after handling is needed because a StateFlow only emits on
        // change: without it, a second save would write true over true and trigger no second
        // reload.
        LaunchedEffect(shouldRefresh) {
            if (shouldRefresh) {
                viewModel.retry()
                entry.savedStateHandle["refresh_profile"] = false
            }
        }
        // Remembering against navController keeps the same lambda instances across recompositions,
        // so the screen is not handed new callbacks each time.
        val onEditProfile = remember(navController) { { navController.navigate("profile/edit") } }
        val onAbout = remember(navController) { { navController.navigate("profile/about") } }
        val onFollowers = remember(navController) { { userId: String -> navController.navigate(ProfileRoutes.followers(userId)) } }
        val onFollowing = remember(navController) { { userId: String -> navController.navigate(ProfileRoutes.following(userId)) } }
        ProfileScreen(
            onNavigateToEdit = onEditProfile,
            onNavigateToSettings = onNavigateToSettings,
            onNavigateToAbout = onAbout,
            onFollowersClick = onFollowers,
            onFollowingClick = onFollowing,
            viewModel = viewModel,
        )
    }

    composable("profile/about") {
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        AboutProgramScreen(onBack = onBack)
    }

    composable("profile/edit") {
        val onBack: () -> Unit =
            remember(navController) { { navController.popCreateToList(MainTab.PROFILE.route, "refresh_profile") } }
        EditProfileScreen(onSaved = onBack)
    }

    composable(
        route = "profile/{userId}",
        arguments = listOf(navArgument("userId") { type = NavType.StringType }),
    ) {
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        val onFollowers = remember(navController) { { userId: String -> navController.navigate(ProfileRoutes.followers(userId)) } }
        val onFollowing = remember(navController) { { userId: String -> navController.navigate(ProfileRoutes.following(userId)) } }
        PublicProfileScreen(
            onBack = onBack,
            onReportUser = onReportUser,
            onFollowersClick = onFollowers,
            onFollowingClick = onFollowing,
            onMessageClick = onMessageClick,
            onAudioCallClick = onAudioCallClick,
            onVideoCallClick = onVideoCallClick,
        )
    }

    // listType is not part of the path, so it always takes its default here; for example
    // "profile/42/followers" yields userId "42" and listType "FOLLOWERS".
    composable(
        route = "profile/{userId}/followers",
        arguments = listOf(
            navArgument("userId") { type = NavType.StringType },
            navArgument("listType") {
                type = NavType.StringType
                defaultValue = "FOLLOWERS"
            },
        ),
    ) {
        // The followers and following destinations show the same screen and differ only in this
        // title and the listType default.
        val title = stringResource(R.string.profile_followers)
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        // Opening a user from the list pushes their public profile on top, so back returns to the
        // list.
        val onUserProfile = remember(navController) { { userId: String -> navController.navigate(ProfileRoutes.userProfile(userId)) } }
        FollowListScreen(
            title = title,
            onBack = onBack,
            onUserProfile = onUserProfile,
            onMessageClick = onMessageClick,
            onAudioCallClick = onAudioCallClick,
            onVideoCallClick = onVideoCallClick,
        )
    }

    composable(
        route = "profile/{userId}/following",
        arguments = listOf(
            navArgument("userId") { type = NavType.StringType },
            navArgument("listType") {
                type = NavType.StringType
                // The default here is the only thing besides the path and title that tells this
                // list apart from the followers list.
                defaultValue = "FOLLOWING"
            },
        ),
    ) {
        val title = stringResource(R.string.profile_following)
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        val onUserProfile = remember(navController) { { userId: String -> navController.navigate(ProfileRoutes.userProfile(userId)) } }
        FollowListScreen(
            title = title,
            onBack = onBack,
            onUserProfile = onUserProfile,
            onMessageClick = onMessageClick,
            onAudioCallClick = onAudioCallClick,
            onVideoCallClick = onVideoCallClick,
        )
    }
}
