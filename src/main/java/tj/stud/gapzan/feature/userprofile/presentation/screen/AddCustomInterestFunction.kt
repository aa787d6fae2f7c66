/*
 * Wraps the view model's addCustomInterest call as a no-argument callback for UI event handlers.
 */
package tj.stud.gapzan.feature.userprofile.presentation.screen

import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.EditProfileViewModel

@Suppress("ktlint:standard:function-naming")
fun AddCustomInterestFunction(viewModel: EditProfileViewModel): () -> Unit = { viewModel.addCustomInterest() }
