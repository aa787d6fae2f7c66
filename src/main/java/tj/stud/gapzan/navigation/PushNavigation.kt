/*
 * Targets a push notification can open: a chat by conversation id, or an incoming call.
 */
package tj.stud.gapzan.navigation

sealed interface PushNavigation {
    data class OpenChat(val conversationId: String) : PushNavigation
    data class IncomingCall(
        val callId: String,
        val mediaType: String = "video"
    ) : PushNavigation
}
