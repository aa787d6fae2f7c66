/*
 * Wraps a ReelsViewModel as a no-argument function that confirms the pending reel deletion.
 */
package tj.stud.gapzan.feature.reels.presentation.screen

import tj.stud.gapzan.feature.reels.presentation.viewmodel.ReelsViewModel

private class ConfirmDeleteReelAction(
    private val viewModel: ReelsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.confirmDeleteReel()
    }
}
