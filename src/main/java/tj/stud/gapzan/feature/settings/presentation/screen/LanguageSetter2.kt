/*
 * Wraps the view model's setLanguage as a function that forwards the given language string
 * unchanged.
 */
package tj.stud.gapzan.feature.settings.presentation.screen

import tj.stud.gapzan.feature.settings.presentation.viewmodel.SettingsViewModel

private class LanguageSetter2(private val viewModel: SettingsViewModel) : (String) -> Unit {
    override fun invoke(language: String) = viewModel.setLanguage(language)
}
