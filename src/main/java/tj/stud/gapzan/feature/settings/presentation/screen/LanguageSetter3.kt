/*
 * Wraps the view model's setLanguage as a single-argument function that hands the language string
 * straight on.
 */
package tj.stud.gapzan.feature.settings.presentation.screen

import tj.stud.gapzan.feature.settings.presentation.viewmodel.SettingsViewModel

private class LanguageSetter3(private val viewModel: SettingsViewModel) : (String) -> Unit {
    override fun invoke(language: String) = viewModel.setLanguage(language)
}
