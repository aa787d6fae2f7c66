/*
 * Renders the education part of the profile edit form as two text fields, institution then degree,
 * each showing its current value from the shared EditProfileUiState and sending every edit
 * straight to the matching EditProfileViewModel handler.
 */
package tj.stud.gapzan.feature.userprofile.presentation.screen

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import tj.stud.gapzan.core.ui.components.GapZanTextField
import tj.stud.gapzan.feature.userprofile.R
import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.EditProfileUiState
import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.EditProfileViewModel

// ── Образование ───────────────────────────────────────────────────────────────

@Composable
internal fun EditProfileEducationContent(
    viewModel: EditProfileViewModel,
    uiState: State<EditProfileUiState>,
) {
    // Reading uiState.value here subscribes this composable to the state, so each change
    // onInstitutionChange makes to the state recomposes the field with the new text.
    GapZanTextField(
        value = uiState.value.institution,
        onValueChange = viewModel::onInstitutionChange,
        label = stringResource(R.string.profile_institution),
    )
    // Fixed 8 dp gap between the two fields.
    Spacer(Modifier.height(8.dp))
    GapZanTextField(
        value = uiState.value.degree,
        onValueChange = viewModel::onDegreeChange,
        label = stringResource(R.string.profile_degree),
    )
}
