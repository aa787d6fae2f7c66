/*
 * Turns onCustomInterestInputChange into a String callback, so each edit of the custom interest
 * input reaches the view model as is.
 */
package tj.stud.gapzan.feature.userprofile.presentation.screen

import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.EditProfileViewModel

@Suppress("ktlint:standard:function-naming")
fun CustomInterestInputFunction(viewModel: EditProfileViewModel): (String) -> Unit =
    { viewModel.onCustomInterestInputChange(it) }
