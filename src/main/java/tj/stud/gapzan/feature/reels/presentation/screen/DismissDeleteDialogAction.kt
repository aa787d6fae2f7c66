/*
 * Wraps a ReelsViewModel as a no-argument function that dismisses the delete-reel dialog.
 */
package tj.stud.gapzan.feature.reels.presentation.screen

import tj.stud.gapzan.feature.reels.presentation.viewmodel.ReelsViewModel

private class DismissDeleteDialogAction(
    private val viewModel: ReelsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissDeleteDialog()
    }
}
