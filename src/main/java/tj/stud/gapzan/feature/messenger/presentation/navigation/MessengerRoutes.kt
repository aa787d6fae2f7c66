package tj.stud.gapzan.feature.messenger.presentation.navigation

/** Messenger-internal routes (not exposed as MainTab roots). */
object MessengerRoutes {
    /**
     * The braced names must match the ARG_ constants used in the graph's navArgument declarations.
     */
    const val CHAT = "messenger/chat/{conversationId}"
    const val OPEN_USER = "messenger/open/{otherUserId}"

    /**
     * The id is inserted unencoded and must fit one path segment to match CHAT.
     */
    fun chat(conversationId: String) = "messenger/chat/$conversationId"
    fun openUser(otherUserId: String) = "messenger/open/$otherUserId"

    // Expose key names so the graph can pull the argument reliably.
    const val ARG_CONVERSATION_ID = "conversationId"
    const val ARG_OTHER_USER_ID = "otherUserId"
}
