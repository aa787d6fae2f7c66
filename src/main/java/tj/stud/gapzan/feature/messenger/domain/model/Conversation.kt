/*
 * Holds one chat's summary data and derives from it whether the chat is a group and which title to
 * show.
 */
package tj.stud.gapzan.feature.messenger.domain.model

data class Conversation(
    val id: String,
    val participantIds: List<String>,
    val conversationType: ConversationType = ConversationType.DIRECT,
    val title: String = "",
    val otherUserId: String,
    val otherDisplayName: String,
    val otherPhotoUrl: String?,
    val lastMessageText: String,
    val lastMessageAt: Long,
    val unreadCount: Int,
    val readReceipts: Map<String, Long> = emptyMap(),
    /** Set for a chat with a business rather than a person. */
    val businessId: String? = null
) {
    /**
     * The chat counts as a group if it is typed GROUP or has more than two participants. So a
     * DIRECT chat with three ids is still a group.
     */
    val isGroup: Boolean
        get() = conversationType == ConversationType.GROUP || participantIds.size > 2

    val displayTitle: String
        get() = when {
            isGroup && title.isNotBlank() -> title
            // An untitled group falls back to a member-count label: four participants give "Группа
            // (4)".
            isGroup -> "Группа (${participantIds.size})"
            // A direct chat shows the other user's name, or their raw id when the name is blank.
            otherDisplayName.isNotBlank() -> otherDisplayName
            else -> otherUserId
        }
}
