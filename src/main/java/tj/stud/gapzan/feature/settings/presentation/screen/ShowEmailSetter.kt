/*
 * Wraps setShowEmail as a Boolean-taking function, passing the show-email flag to the view model
 * unchanged.
 */
package tj.stud.gapzan.feature.settings.presentation.screen

import tj.stud.gapzan.feature.settings.presentation.viewmodel.SettingsViewModel

private class ShowEmailSetter(private val viewModel: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(show: Boolean) = viewModel.setShowEmail(show)
}
