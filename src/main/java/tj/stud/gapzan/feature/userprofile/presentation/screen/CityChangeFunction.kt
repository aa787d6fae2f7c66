/*
 * Adapts onCityChange into a (String) -> Unit callback that forwards each new city text unchanged
 * to the view model.
 */
package tj.stud.gapzan.feature.userprofile.presentation.screen

import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.EditProfileViewModel

@Suppress("ktlint:standard:function-naming")
fun CityChangeFunction(viewModel: EditProfileViewModel): (String) -> Unit = { viewModel.onCityChange(it) }
