/*
 * Lays out the interests and location editor by passing one EditProfileInterestsSection the
 * current interest selection, custom interests, pending custom-interest text, city and country
 * from the shared state, and by wiring each of its callbacks to a view model method.
 */
package tj.stud.gapzan.feature.userprofile.presentation.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import tj.stud.gapzan.feature.userprofile.presentation.components.EditProfileInterestsSection
import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.EditProfileUiState
import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.EditProfileViewModel

// ── Интересы и город ─────────────────────────────────────────────────────────

@Composable
internal fun EditProfileInterestsContent(
    viewModel: EditProfileViewModel,
    uiState: State<EditProfileUiState>,
) {
    // Every value is read from uiState.value, so any view model change to these fields recomposes
    // the section, and no copy of them is kept here.
    EditProfileInterestsSection(
        selectedInterests = uiState.value.selectedInterests,
        customInterests = uiState.value.customInterests,
        customInterestInput = uiState.value.customInterestInput,
        city = uiState.value.city,
        country = uiState.value.country,
        onToggleInterest = viewModel::toggleInterest,
        onCustomInterestInput = viewModel::onCustomInterestInputChange,
        onAddCustomInterest = viewModel::addCustomInterest,
        onRemoveCustomInterest = viewModel::removeCustomInterest,
        onCityChange = viewModel::onCityChange,
        onCountryChange = viewModel::onCountryChange,
    )
}
