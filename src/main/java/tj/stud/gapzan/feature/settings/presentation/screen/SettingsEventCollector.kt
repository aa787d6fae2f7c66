/*
 * Maps each settings event collected from a flow to one of four navigation callbacks the caller
 * supplies, keeping no state of its own.
 */
package tj.stud.gapzan.feature.settings.presentation.screen

import kotlinx.coroutines.flow.FlowCollector
import tj.stud.gapzan.feature.settings.presentation.viewmodel.SettingsEvent

internal class SettingsEventCollector(
    private val onOpenSecurity: () -> Unit,
    private val onOpenMyReports: () -> Unit,
    private val onOpenModeration: () -> Unit,
    private val onOpenAdminPanel: () -> Unit
) : FlowCollector<SettingsEvent> {
    override suspend fun emit(value: SettingsEvent) {
        // Runs the matching callback directly in the collecting coroutine, so emit returns as soon
        // as that callback returns.
        when (value) {
            SettingsEvent.OpenSecurity -> onOpenSecurity()
            SettingsEvent.OpenMyReports -> onOpenMyReports()
            SettingsEvent.OpenModeration -> onOpenModeration()
            SettingsEvent.OpenAdminPanel -> onOpenAdminPanel()
        }
    }
}
