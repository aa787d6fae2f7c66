/*
 * Closed set of settings events, each a data object carrying no payload.
 */
package tj.stud.gapzan.feature.settings.presentation.viewmodel

sealed interface SettingsEvent {

    data object OpenModeration : SettingsEvent

    data object OpenSecurity : SettingsEvent

    data object OpenMyReports : SettingsEvent

    data object OpenAdminPanel : SettingsEvent
}
