/*
 * Turns push extras carried on an Intent into a PushNavigation target, or null when the extras
 * don't describe one.
 */
package tj.stud.gapzan.navigation

import android.content.Intent

fun Intent.readPushNavigation(): PushNavigation? {
    // Unknown types and blank ids give null; a blank or missing media type becomes "video", as in
    // IncomingCall's default.
    return when (getStringExtra("gapzan_push_type").orEmpty()) {
        "message" -> getStringExtra("gapzan_conversation_id")
            ?.takeIf { it.isNotBlank() }
            ?.let { PushNavigation.OpenChat(it) }

        "call" -> getStringExtra("gapzan_call_id")
            ?.takeIf { it.isNotBlank() }
            ?.let { callId ->
                PushNavigation.IncomingCall(
                    callId = callId,
                    mediaType = getStringExtra("gapzan_media_type").orEmpty().ifBlank { "video" }
                )
            }

        else -> null
    }
}
