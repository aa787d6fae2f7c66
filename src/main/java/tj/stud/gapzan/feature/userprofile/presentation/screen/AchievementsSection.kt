/*
 * Shows the achievements part of the profile editor. A text field edits the view model's pending
 * achievement input, and a button submits that input through addAchievement. Below them, the
 * stored achievements are listed as bullets. Reading uiState.value during composition makes the
 * section recompose whenever the state changes.
 */
package tj.stud.gapzan.feature.userprofile.presentation.screen

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import tj.stud.gapzan.core.ui.components.GapZanTextField
import tj.stud.gapzan.feature.userprofile.R
import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.EditProfileUiState
import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.EditProfileViewModel

@Composable
internal fun AchievementsSection(
    viewModel: EditProfileViewModel,
    uiState: State<EditProfileUiState>,
) {
    GapZanTextField(
        value = uiState.value.achievementInput,
        onValueChange = remember(viewModel) { viewModel::onAchievementInputChange },
        label = stringResource(R.string.profile_add_achievement),
    )
    TextButton(onClick = remember(viewModel) { viewModel::addAchievement }) {
        Text(stringResource(R.string.action_done))
    }
    // Each achievement becomes its own bullet-prefixed Text, so an empty list renders nothing
    // below the button.
    uiState.value.achievements.forEach {
        Text(text = "• $it", style = MaterialTheme.typography.bodyMedium)
    }
}
