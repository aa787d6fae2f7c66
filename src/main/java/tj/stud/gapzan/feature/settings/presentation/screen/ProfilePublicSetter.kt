/*
 * Wraps setProfilePublic as a Boolean-taking function, forwarding the visibility flag to the view
 * model unchanged.
 */
package tj.stud.gapzan.feature.settings.presentation.screen

import tj.stud.gapzan.feature.settings.presentation.viewmodel.SettingsViewModel

private class ProfilePublicSetter(private val viewModel: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(isPublic: Boolean) = viewModel.setProfilePublic(isPublic)
}
