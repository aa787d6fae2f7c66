/*
 * Picks the app's root screen from the authentication state in MainViewModel and cross-fades
 * between a loading splash, the main navigation graph and the authentication flow, each keyed by
 * that state.
 */
package tj.stud.gapzan.navigation

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.core.ui.components.GapZanLoadingSplash
import tj.stud.gapzan.core.ui.components.GapZanScreenBackground
import tj.stud.gapzan.feature.authentication.domain.model.AuthState
import tj.stud.gapzan.feature.authentication.presentation.navigation.AuthNavHost
import tj.stud.gapzan.presentation.MainViewModel

/**
 * A pending push navigation reaches MainNavHost only while authenticated, so it waits until
 * sign-in finishes.
 */
@Composable
fun GapZanNavHost(
    viewModel: MainViewModel = hiltViewModel(),
    pushNavigation: PushNavigation? = null,
    onPushNavigationHandled: () -> Unit = {},
) {
    // Collection pauses while the lifecycle is below started.
    val authState by viewModel.authState.collectAsStateWithLifecycle()

    GapZanScreenBackground {
        // The new screen fades in over 360 ms, and the old one fades out over 220 ms.
        AnimatedContent(
            targetState = authState,
            transitionSpec = {
                fadeIn(animationSpec = tween(360)) togetherWith
                    fadeOut(animationSpec = tween(220))
            },
            label = "authRoot",
        ) { state ->
            when (state) {
                AuthState.Loading -> GapZanLoadingSplash()
                is AuthState.Authenticated -> {
                    // Every other state goes to AuthNavHost, which receives that state and reports
                    // completion back through onAuthCompleted.
                    MainNavHost(
                        viewModel = viewModel,
                        pushNavigation = pushNavigation,
                        onPushNavigationHandled = onPushNavigationHandled,
                    )
                }
                else -> AuthNavHost(
                    onAuthCompleted = viewModel::onAuthCompleted,
                    authState = state,
                )
            }
        }
    }
}
