/*
 * Composable that reads the settings stream from its view model and applies the chosen theme mode
 * around the given content.
 */
package tj.stud.gapzan.feature.settings.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.core.ui.theme.GapZanTheme
import tj.stud.gapzan.feature.settings.domain.model.AppSettings
import tj.stud.gapzan.feature.settings.presentation.viewmodel.SettingsThemeViewModel

@Composable
fun GapZanThemeProvider(
    viewModel: SettingsThemeViewModel = hiltViewModel(),
    content: @Composable () -> Unit,
) {
    // Until the first emission, a default AppSettings() supplies the theme mode; collection pauses
    // whenever the lifecycle drops below STARTED.
    val settings by viewModel.settings.collectAsStateWithLifecycle(initialValue = AppSettings())
    // Only themeMode is read here.
    GapZanTheme(themeMode = settings.themeMode, content = content)
}
