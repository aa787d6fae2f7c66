/*
 * Declares a callable object whose suspending invoke operator receives a CoroutineScope.
 */
package tj.stud.gapzan.feature.reels.presentation.components.livefeed

import kotlinx.coroutines.CoroutineScope

internal class LiveFloatingLikeBurstEffect {
    suspend operator fun invoke(scope: CoroutineScope) {
    }
}
