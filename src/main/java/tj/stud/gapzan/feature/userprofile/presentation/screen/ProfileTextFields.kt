/*
 * Returns composable content with two text fields bound to the edit-profile state: the display
 * name on a single line and the bio across multiple lines. Each keystroke goes to the view model
 * through a method reference. The shown value is read back from uiState, so the fields display
 * whatever the view model holds rather than keeping text of their own.
 */
package tj.stud.gapzan.feature.userprofile.presentation.screen

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import tj.stud.gapzan.core.ui.components.GapZanTextField
import tj.stud.gapzan.feature.userprofile.R
import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.EditProfileUiState
import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.EditProfileViewModel
import androidx.compose.ui.Modifier

@Suppress("ktlint:standard:function-naming")
fun ProfileTextFields(
    viewModel: EditProfileViewModel,
    uiState: State<EditProfileUiState>,
): @Composable () -> Unit =
    {
        GapZanTextField(
            value = uiState.value.displayName,
            onValueChange = viewModel::onDisplayNameChange,
            label = stringResource(R.string.profile_title),
        )
        Spacer(Modifier.height(8.dp))
        GapZanTextField(
            value = uiState.value.bio,
            onValueChange = viewModel::onBioChange,
            label = stringResource(R.string.profile_bio),
            singleLine = false,
        )
    }
