/*
 * Renders the work part of the profile edit form: company above job title, each field showing its
 * value from the shared EditProfileUiState and forwarding every keystroke to its own
 * EditProfileViewModel handler, with no local state in between.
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

// ── Работа ────────────────────────────────────────────────────────────────────

@Composable
internal fun EditProfileWorkContent(
    viewModel: EditProfileViewModel,
    uiState: State<EditProfileUiState>,
) {
    // The field shows only what the state holds, so typed text appears only once onCompanyChange
    // has updated uiState.
    GapZanTextField(
        value = uiState.value.company,
        onValueChange = viewModel::onCompanyChange,
        label = stringResource(R.string.profile_company),
    )
    // 8 dp spacing, the same gap the education block uses.
    Spacer(Modifier.height(8.dp))
    GapZanTextField(
        value = uiState.value.jobTitle,
        onValueChange = viewModel::onJobTitleChange,
        label = stringResource(R.string.profile_job_title),
    )
}
