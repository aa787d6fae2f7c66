/*
 * Handles the answer and decline actions of an incoming-call broadcast for the call id in its
 * extras. Answer calls the push manager's cancelIncomingCall, then opens the call screen through
 * IncomingCallIntents with auto-accept on. Decline rejects the call through the audio or video
 * calls repository on an IO coroutine, then cancels the incoming call.
 */
package tj.stud.gapzan

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tj.stud.gapzan.feature.notification.di.PushEntryPoint

class IncomingCallActionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val callId = intent.getStringExtra("gapzan_call_id").orEmpty()
        // A missing or blank call id ends handling before any entry point is looked up.
        if (callId.isBlank()) return
        // A missing or blank media type falls back to "video", so only an exact "audio" reaches
        // the audio repository below.
        val mediaType = intent.getStringExtra("gapzan_media_type")?.takeIf { it.isNotBlank() } ?: "video"
        val appContext = context.applicationContext
        val pushEntryPoint = EntryPointAccessors.fromApplication(appContext, PushEntryPoint::class.java)
        val pushManager = pushEntryPoint.pushManager()

        when (intent.action) {
            "tj.stud.gapzan.action.ANSWER_CALL" -> {
                pushManager.cancelIncomingCall(callId)
                IncomingCallIntents.start(context, callId = callId, mediaType = mediaType, autoAccept = true)
            }

            "tj.stud.gapzan.action.DECLINE_CALL" -> {
                // Keep the broadcast alive until the reject request has completed.
                val pending = goAsync()
                val entryPoint = EntryPointAccessors.fromApplication(
                    context.applicationContext,
                    CallActionEntryPoint::class.java,
                )
                val scope = CoroutineScope(Dispatchers.IO)
                scope.launch {
                    try {
                        if (mediaType == "audio") {
                            entryPoint.audioCallsRepository().rejectCall(callId)
                        } else {
                            entryPoint.videoCallsRepository().rejectCall(callId)
                        }
                        pushManager.cancelIncomingCall(callId)
                    } finally {
                        // Inside finally, so the pending result is finished even when rejectCall
                        // throws.
                        pending.finish()
                    }
                }
            }
        }
    }
}
