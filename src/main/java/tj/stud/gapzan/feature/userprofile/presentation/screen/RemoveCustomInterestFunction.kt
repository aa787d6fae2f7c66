/*
 * Wraps removeCustomInterest as a String callback that passes the interest to remove straight to
 * the view model.
 */
package tj.stud.gapzan.feature.userprofile.presentation.screen

import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.EditProfileViewModel

@Suppress("ktlint:standard:function-naming")
fun RemoveCustomInterestFunction(viewModel: EditProfileViewModel): (String) -> Unit =
    { viewModel.removeCustomInterest(it) }
