/*
 * Wraps the view model's sign-out click handler as a no-argument function value.
 */
package tj.stud.gapzan.feature.settings.presentation.screen

import tj.stud.gapzan.feature.settings.presentation.viewmodel.SettingsViewModel

private class SignOutAction(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() = viewModel.onSignOutClick()
}
