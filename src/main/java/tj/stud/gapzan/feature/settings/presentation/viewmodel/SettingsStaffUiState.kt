/*
 * Pairs a platform role with a loaded flag, starting as USER and not loaded.
 */
package tj.stud.gapzan.feature.settings.presentation.viewmodel

import tj.stud.gapzan.core.domain.model.PlatformRole

data class SettingsStaffUiState(
    val role: PlatformRole = PlatformRole.USER,
    val roleLoaded: Boolean = false
) {
    /**
     * Both flags stay false until roleLoaded is true, whatever the role.
     */
    val showModeration: Boolean get() = roleLoaded && role.canAccessModeration()

    val showAdminPanel: Boolean get() = roleLoaded && role.canAccessAdminPanel()
}
