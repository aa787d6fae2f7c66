/*
 * Remembers the one conversation shown in chat, readable from any thread through a volatile field.
 */
package tj.stud.gapzan.core.data.messenger

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Беседа, открытая сейчас на экране чата (пустой id — ни одной).
 */
@Singleton
class ActiveConversationTracker @Inject constructor() {
    @Volatile
    private var activeConversationId: String? = null

    fun setActive(conversationId: String?) {
        // Blank ids are stored as null, so isActive never matches them.
        activeConversationId = conversationId?.takeIf { it.isNotBlank() }
    }

    fun isActive(conversationId: String): Boolean =
        conversationId.isNotBlank() && activeConversationId == conversationId

    fun clearIfActive(conversationId: String) {
        // Only clears a matching id, leaving a different active conversation intact.
        if (activeConversationId == conversationId) activeConversationId = null
    }
}
