/*
 * Wraps the view model's setTheme as a function taking a GapZanThemeMode, forwarding the chosen
 * mode to it unchanged.
 */
package tj.stud.gapzan.feature.settings.presentation.screen

import tj.stud.gapzan.core.ui.theme.GapZanThemeMode
import tj.stud.gapzan.feature.settings.presentation.viewmodel.SettingsViewModel

private class ThemeModeSetter(private val viewModel: SettingsViewModel) : (GapZanThemeMode) -> Unit {
    override fun invoke(mode: GapZanThemeMode) = viewModel.setTheme(mode)
}
