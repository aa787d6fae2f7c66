/*
 * Two-person conversation record holding each participant's name and optional photo, the last
 * message text and time, and a separate unread count per side.
 */
package tj.stud.gapzan.core.data.local.entity

data class ConversationEntity(
    val id: String,
    val participantId1: String,
    val participantId2: String,
    val participant1Name: String,
    val participant2Name: String,
    val participant1Photo: String?,
    val participant2Photo: String?,
    val lastMessageText: String,
    val lastMessageAt: Long,
    val unreadCountUser1: Int,
    val unreadCountUser2: Int,
    val createdAt: Long,
)
