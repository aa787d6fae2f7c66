package tj.stud.gapzan.feature.userprofile.presentation.screen

import androidx.compose.runtime.Composable
import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.EditProfileViewModel

// ── Достижения ────────────────────────────────────────────────────────────────

// Обработчик ввода достижения, запоминаемый между рекомпозициями
@Composable
internal fun achievementInputChange(viewModel: EditProfileViewModel): (String) -> Unit =
    viewModel::onAchievementInputChange
