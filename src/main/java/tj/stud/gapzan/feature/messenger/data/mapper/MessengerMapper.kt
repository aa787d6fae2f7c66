/*
 * Converts Firestore conversation and message documents into domain models and derives the values
 * the UI shows from them. Conversation parsing decides whether a chat is a group and picks the
 * other participant's name and photo. Message parsing falls back to a bracketed legacy text format
 * when a document has neither a type nor a media URL. Read receipts map each participant to the
 * timestamp up to which they have read, and readStatusForMessage compares those receipts with a
 * message's createdAt.
 */
package tj.stud.gapzan.feature.messenger.data.mapper

import tj.stud.gapzan.core.data.firestore.DocumentSnapshot
import tj.stud.gapzan.core.data.storage.StorageUrlResolver
import tj.stud.gapzan.feature.messenger.domain.model.Conversation
import tj.stud.gapzan.feature.messenger.domain.model.ConversationType
import tj.stud.gapzan.feature.messenger.domain.model.Message
import tj.stud.gapzan.feature.messenger.domain.model.MessageReadStatus
import tj.stud.gapzan.feature.messenger.domain.model.MessageType

object MessengerMapper {
    const val FIELD_PARTICIPANT_IDS = "participantIds"
    const val FIELD_CONVERSATION_TYPE = "conversationType"
    const val FIELD_TITLE = "title"
    const val FIELD_PARTICIPANT_NAMES = "participantNames"
    const val FIELD_PARTICIPANT_PHOTOS = "participantPhotos"
    const val FIELD_LAST_MESSAGE_TEXT = "lastMessageText"
    const val FIELD_LAST_MESSAGE_AT = "lastMessageAt"
    const val FIELD_UNREAD_COUNTS = "unreadCounts"
    const val FIELD_READ_RECEIPTS = "readReceipts"
    const val FIELD_CREATED_AT = "createdAt"
    const val FIELD_CREATED_BY = "createdBy"

    const val FIELD_SENDER_ID = "senderId"
    const val FIELD_SENDER_DISPLAY_NAME = "senderDisplayName"
    const val FIELD_CONTENT = "content"
    const val FIELD_TYPE = "type"
    const val FIELD_MEDIA_URL = "mediaUrl"
    const val FIELD_FILE_NAME = "fileName"
    const val FIELD_MIME_TYPE = "mimeType"
    const val FIELD_DURATION_MS = "durationMs"
    const val FIELD_EDITED_AT = "editedAt"
    /**
     * Sorting makes both users derive the same id: ("bob", "alice") and ("alice", "bob") both give
     * "alice_bob".
     */
    fun conversationIdForUsers(userIdA: String, userIdB: String): String =
        listOf(userIdA, userIdB).sorted().let { (a, b) -> "${a}_${b}" }

    fun fromConversationDocument(doc: DocumentSnapshot, currentUserId: String): Conversation {
        val participantIds = (doc.get(FIELD_PARTICIPANT_IDS) as? List<*>)
            ?.mapNotNull { it as? String }
            ?: emptyList()
        val type = ConversationType.fromRaw(doc.getString(FIELD_CONVERSATION_TYPE))
        val title = doc.getString(FIELD_TITLE).orEmpty()
        // In a one-to-one chat the peer is the first id that is not the current user, or empty if
        // there is none.
        val peerId = participantIds.firstOrNull { it != currentUserId }.orEmpty()
        val names = doc.getMap(FIELD_PARTICIPANT_NAMES)
        val photos = doc.getMap(FIELD_PARTICIPANT_PHOTOS)
        // Unread counts are keyed by user id; a missing or non-numeric entry gives 0.
        val unread = doc.getMap(FIELD_UNREAD_COUNTS)
        // More than two participants counts as a group even if the stored type says otherwise;
        // groups then get no peer id, name or photo.
        val isGroup = type == ConversationType.GROUP || participantIds.size > 2
        return Conversation(
            id = doc.id,
            participantIds = participantIds,
            conversationType = if (isGroup) ConversationType.GROUP else type,
            title = title,
            otherUserId = if (isGroup) "" else peerId,
            otherDisplayName = if (isGroup) "" else names[peerId]?.toString().orEmpty(),
            otherPhotoUrl = if (isGroup) null else photos[peerId]?.toString(),
            lastMessageText = doc.getString(FIELD_LAST_MESSAGE_TEXT).orEmpty(),
            lastMessageAt = doc.getLong(FIELD_LAST_MESSAGE_AT) ?: 0L,
            unreadCount = (unread[currentUserId] as? Number)?.toInt() ?: 0,
            readReceipts = parseReadReceipts(doc.getMap(FIELD_READ_RECEIPTS))
        )
    }

    /**
     * Values that are not numbers, or are zero or below, are dropped, so a zero seeded by
     * initialReadReceipts counts as absent: {a:0, b:1700} gives {b:1700}.
     */
    fun parseReadReceipts(raw: Map<String, Any?>?): Map<String, Long> =
        raw.orEmpty().mapNotNull { (uid, value) ->
            val ts = (value as? Number)?.toLong()
            if (ts != null && ts > 0L) uid to ts else null
        }.toMap()

    fun initialReadReceipts(participantIds: Collection<String>): Map<String, Long> =
        participantIds.associateWith { 0L }

    fun readStatusForMessage(
        message: Message,
        readReceipts: Map<String, Long>,
        participantIds: List<String>,
        currentUserId: String?
    ): MessageReadStatus? {
        // Only the current user's own messages get a status; for other messages this returns null,
        // and withReadStatuses leaves them unchanged.
        if (currentUserId == null || message.senderId != currentUserId) return null
        val recipients = participantIds.filter { it != currentUserId }
        // With no other participants nobody can read the message, so it stays SENT.
        if (recipients.isEmpty()) return MessageReadStatus.SENT
        // READ needs every other participant's receipt at or after createdAt: receipts {b:100,
        // c:90} for a message at 95 give SENT, because c is behind.
        val allRead = recipients.all { uid ->
            (readReceipts[uid] ?: 0L) >= message.createdAt
        }
        return if (allRead) MessageReadStatus.READ else MessageReadStatus.SENT
    }

    fun withReadStatuses(
        messages: List<Message>,
        readReceipts: Map<String, Long>,
        participantIds: List<String>,
        currentUserId: String?
    ): List<Message> = messages.map { message ->
        val status = readStatusForMessage(
            message = message,
            readReceipts = readReceipts,
            participantIds = participantIds,
            currentUserId = currentUserId
        )
        if (status != null) message.copy(readStatus = status) else message
    }

    fun fromMessageDocument(doc: DocumentSnapshot, conversationId: String, currentUserId: String?): Message {
        val senderId = doc.getString(FIELD_SENDER_ID).orEmpty()
        val rawType = doc.getString(FIELD_TYPE)
        // A null resolved URL together with a missing type is what triggers legacy parsing.
        val mediaUrl = StorageUrlResolver.resolve(doc.getString(FIELD_MEDIA_URL))
        val legacy = if (rawType == null && mediaUrl == null) {
            parseLegacyMedia(doc.getString(FIELD_CONTENT).orEmpty())
        } else null
        // A stored name that matches a MessageType constant wins. An unknown stored name yields
        // TEXT, since legacy parsing only runs when the type is absent.
        val type = rawType?.let { runCatching { MessageType.valueOf(it) }.getOrNull() }
            ?: legacy?.first
            ?: MessageType.TEXT
        // Legacy values override content and fill mediaUrl; a stored fileName still takes
        // precedence over the legacy one.
        return Message(
            id = doc.id,
            conversationId = conversationId,
            senderId = senderId,
            senderDisplayName = doc.getString(FIELD_SENDER_DISPLAY_NAME).orEmpty(),
            content = legacy?.second ?: doc.getString(FIELD_CONTENT).orEmpty(),
            createdAt = doc.getLong(FIELD_CREATED_AT) ?: 0L,
            isMine = senderId == currentUserId,
            type = type,
            mediaUrl = mediaUrl ?: legacy?.third,
            fileName = doc.getString(FIELD_FILE_NAME) ?: legacy?.fourth,
            mimeType = doc.getString(FIELD_MIME_TYPE),
            durationMs = doc.getLong(FIELD_DURATION_MS),
            editedAt = doc.getLong(FIELD_EDITED_AT)
        )
    }

    /** Parses legacy `[image] caption (url)` content into media type, caption and URL. */
    private fun parseLegacyMedia(content: String): LegacyMedia? {
        // Matches the whole trimmed content case-insensitively: "[IMAGE] Beach (img/1.jpg)" gives
        // kind image, caption Beach and url img/1.jpg. The lazy caption group leaves the spaces
        // before the parenthesis outside the caption.
        val pattern = Regex("^\\[(image|video|document)]\\s*(.*?)\\s*\\(([^)]+)\\)\\s*$", RegexOption.IGNORE_CASE)
        val match = pattern.matchEntire(content.trim()) ?: return null
        val kind = match.groupValues[1].lowercase()
        val type = when (kind) {
            "image" -> MessageType.IMAGE
            "video" -> MessageType.VIDEO
            else -> MessageType.DOCUMENT
        }
        val caption = match.groupValues[2].trim()
        // If the resolver returns null, the content is not treated as legacy media at all.
        val url = StorageUrlResolver.resolve(match.groupValues[3].trim()) ?: return null
        return LegacyMedia(type, caption, url, caption)
    }

    /**
     * Blank content on media types falls back to a fixed label; TEXT content is returned as is,
     * even when blank.
     */
    fun previewText(content: String, type: MessageType): String = when (type) {
        MessageType.TEXT -> content
        MessageType.IMAGE -> content.ifBlank { "Photo" }
        MessageType.VIDEO -> content.ifBlank { "Video" }
        MessageType.DOCUMENT -> content.ifBlank { "File" }
        MessageType.VOICE -> content.ifBlank { "Голосовое сообщение" }
    }

    /**
     * Positional holder for the type, the caption, the URL and a file name; parseLegacyMedia sets
     * the file name to the caption.
     */
    private data class LegacyMedia(
        val first: MessageType,
        val second: String,
        val third: String,
        val fourth: String
    )
}
