/*
 * Wraps the view model's setLanguage as a function that passes the language string straight
 * through.
 */
package tj.stud.gapzan.feature.settings.presentation.screen

import tj.stud.gapzan.feature.settings.presentation.viewmodel.SettingsViewModel

private class LanguageSetter(private val viewModel: SettingsViewModel) : (String) -> Unit {
    override fun invoke(language: String) = viewModel.setLanguage(language)
}
