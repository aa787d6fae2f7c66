/*
 * Wraps the view model's security click handler as a no-argument function value.
 */
package tj.stud.gapzan.feature.settings.presentation.screen

import tj.stud.gapzan.feature.settings.presentation.viewmodel.SettingsViewModel

private class SecurityAction(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() = viewModel.onSecurityClick()
}
