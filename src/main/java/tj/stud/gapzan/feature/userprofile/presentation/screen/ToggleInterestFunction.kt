/*
 * Wraps toggleInterest as a String callback that hands the given interest string to the view model
 * unchanged.
 */
package tj.stud.gapzan.feature.userprofile.presentation.screen

import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.EditProfileViewModel

@Suppress("ktlint:standard:function-naming")
fun ToggleInterestFunction(viewModel: EditProfileViewModel): (String) -> Unit =
    { viewModel.toggleInterest(it) }
