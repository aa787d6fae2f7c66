/*
 * Builds and starts the intent that opens IncomingCallActivity for a call, carrying the call id,
 * media type, a fixed "call" push type and the auto-accept flag as extras.
 */
package tj.stud.gapzan

import android.content.Context
import android.content.Intent

object IncomingCallIntents {

    fun start(
        context: Context,
        callId: String,
        mediaType: String,
        autoAccept: Boolean = false,
    ) {
        context.startActivity(
            Intent(context, IncomingCallActivity::class.java).apply {
                addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP,
                )
                // The call id and media type keys match the ones IncomingCallActionReceiver reads.
                putExtra("gapzan_call_id", callId)
                putExtra("gapzan_media_type", mediaType)
                putExtra("gapzan_push_type", "call")
                putExtra("gapzan_auto_accept", autoAccept)
            },
        )
    }
}
