/*
 * Turns ReelsEvent values into actions: navigation events call the matching callbacks, and Share
 * opens the system chooser to send the event's text as plain text.
 */
package tj.stud.gapzan.feature.reels.presentation.screen

import android.content.Context
import android.content.Intent
import kotlinx.coroutines.flow.FlowCollector
import tj.stud.gapzan.feature.reels.presentation.viewmodel.ReelsEvent

private class ReelsEventCollector(
    private val onNavigateToCreate: () -> Unit,
    private val onNavigateToEdit: (String) -> Unit,
    private val context: Context,
    private val shareLabel: String,
) : FlowCollector<ReelsEvent> {
    override suspend fun emit(value: ReelsEvent) {
        when (value) {
            is ReelsEvent.NavigateToCreate -> onNavigateToCreate()
            is ReelsEvent.NavigateToEdit -> onNavigateToEdit(value.reelId)
            is ReelsEvent.Share -> {
                val intent = android.content.Intent(android.content.Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(android.content.Intent.EXTRA_TEXT, value.text)
                }
                // Wrapping the intent in createChooser makes the system show an app picker titled
                // with shareLabel instead of going straight to a default handler.
                context.startActivity(android.content.Intent.createChooser(intent, shareLabel))
            }
        }
    }
}
