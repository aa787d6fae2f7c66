/*
 * Reads and writes the messenger's Firestore data for the signed-in user: conversations, their
 * messages, user profile metadata and in-app notifications. Each public call first resolves the
 * current user from AuthUserContext; reads then return an empty result or a no-op when nobody is
 * signed in, and writes throw. Conversation documents keep per-user maps (names, photos, unread
 * counts, read receipts) keyed by user id, and sending, editing, deleting and clearing messages
 * also rewrite the parent document's lastMessageText and lastMessageAt. Snapshot listeners map
 * documents through MessengerMapper and, for conversations, fill in missing direct-chat names and
 * photos on a background scope before calling back. Observe methods return a function that removes
 * the listener.
 */
package tj.stud.gapzan.feature.messenger.data.remote

import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.data.firestore.DocumentReference
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.firestore.ListenerRegistration
import tj.stud.gapzan.core.data.firestore.Query
import tj.stud.gapzan.core.data.time.ServerClock
import tj.stud.gapzan.feature.messenger.data.mapper.MessengerMapper
import tj.stud.gapzan.feature.messenger.domain.model.Conversation
import tj.stud.gapzan.feature.messenger.domain.model.ConversationType
import tj.stud.gapzan.feature.messenger.domain.model.Message
import tj.stud.gapzan.feature.messenger.domain.model.MessageType

/**
 * Singleton, so the background scope is shared by every listener this data source registers.
 */
@Singleton
class MessengerFirestoreDataSource @Inject constructor(
    private val firestore: GapZanFirestore,
    private val authUserContext: AuthUserContext,
) {

    /**
     * Profile fields read from a users document; displayName is empty rather than null when the
     * stored field is missing.
     */
    data class UserMeta(
        val userId: String = "",
        val displayName: String,
        val photoUrl: String?,
    )
    /**
     * Read on every call rather than cached, so a sign-out or account switch takes effect on the
     * next operation.
     */
    private val currentUserId: String?
        get() = authUserContext.currentUserId

    /**
     * The user id passed in is copied into the result instead of being read from the document.
     */
    suspend fun fetchUserMeta(userId: String): UserMeta {
        val doc = firestore.collection(COLLECTION_USERS).document(userId).get()
        return UserMeta(
            userId = userId,
            displayName = doc.getString("displayName").orEmpty(),
            photoUrl = doc.getString("photoUrl"),
        )
    }

    /**
     * Returns an empty list when nobody is signed in; otherwise returns every conversation listing
     * the user as a participant, newest activity first.
     */
    suspend fun getConversations(): List<Conversation> {
        val uid = currentUserId ?: return emptyList()
        val snapshot = firestore.collection(COLLECTION_CONVERSATIONS)
            .whereArrayContains("participantIds", uid)
            .orderBy("lastMessageAt", Query.Direction.DESCENDING)
            .get()
        // Enrichment runs one conversation at a time and may fetch a profile for each direct chat
        // that lacks the other user's name.
        return enrichConversations(
            snapshot.documents.map { doc -> MessengerMapper.fromConversationDocument(doc, uid) },
        )
    }

    /**
     * Calls onUpdate on an IO thread each time the user's conversation list changes; the returned
     * function stops listening, and is a no-op when nobody was signed in.
     */
    fun observeConversations(onUpdate: (List<Conversation>) -> Unit): () -> Unit {
        val uid = currentUserId ?: return {}
        var registration: ListenerRegistration? = null
        // Generation counter for snapshots: a later snapshot makes any still-running enrichment of
        // an earlier one stale.
        val latestSnapshot = AtomicLong()
        registration = firestore.collection(COLLECTION_CONVERSATIONS)
            .whereArrayContains("participantIds", uid)
            .orderBy("lastMessageAt", Query.Direction.DESCENDING)
            .addSnapshotListener { snapshot, _ ->
                if (snapshot == null) return@addSnapshotListener
                // Taken on the listener thread before enrichment starts, so generations follow the
                // order in which snapshots arrive.
                val generation = latestSnapshot.incrementAndGet()
                val conversations = snapshot.documents.map { doc ->
                    MessengerMapper.fromConversationDocument(doc, uid)
                }
                scope.launch {
                    // If enrichment fails, the plain mapped list is delivered instead of dropping
                    // the update.
                    val enriched = runCatching { enrichConversations(conversations) }
                        .getOrDefault(conversations)
                    // Checking and delivering under one lock keeps a stale result from being
                    // delivered between the check and the call. Example: snapshots 1 and 2 arrive
                    // and 1 finishes enriching last; it sees generation 2 as current and is
                    // discarded.
                    synchronized(latestSnapshot) {
                        if (generation == latestSnapshot.get()) onUpdate(enriched)
                    }
                }
            }
        return { registration?.remove() }
    }

    /**
     * Returns the direct chat between the current user and otherUserId, creating it first if
     * needed. Throws when nobody is signed in or when otherUserId is the caller's own id.
     */
    suspend fun getOrCreateConversation(otherUserId: String): Conversation {
        val uid = currentUserId ?: error("Not signed in")
        if (otherUserId == uid) {
            error("Cannot chat with yourself")
        }

        // The id is derived from the two user ids, so both users resolve the same document and no
        // query is needed to find an existing chat.
        val conversationId = MessengerMapper.conversationIdForUsers(uid, otherUserId)
        val conversationRef = firestore.collection(COLLECTION_CONVERSATIONS).document(conversationId)
        val existing = conversationRef.get()
        if (existing.exists) {
            val conversation = MessengerMapper.fromConversationDocument(existing, uid)
            return enrichConversation(conversation)
        }

        // Both profiles are fetched so that each participant's name and photo are stored on the
        // new document.
        val me = fetchUserMeta(uid)
        val other = fetchUserMeta(otherUserId)
        val now = ServerClock.now()

        // Both unread counts start at 0; lastMessageAt is set to the creation time so the new chat
        // sorts alongside active ones in the descending list.
        conversationRef.set(
            mapOf(
                "participantIds" to listOf(uid, otherUserId),
                "participantNames" to mapOf(
                    uid to me.displayName,
                    otherUserId to other.displayName,
                ),
                "participantPhotos" to mapOf(
                    uid to me.photoUrl,
                    otherUserId to other.photoUrl,
                ),
                "lastMessageText" to "",
                "lastMessageAt" to now,
                "unreadCounts" to mapOf(uid to 0, otherUserId to 0),
                "readReceipts" to MessengerMapper.initialReadReceipts(listOf(uid, otherUserId)),
                "conversationType" to ConversationType.toRaw(ConversationType.DIRECT),
                "createdAt" to now,
            ),
        )

        // Re-read after writing so the result is mapped from the stored document, just like an
        // existing one.
        val created = conversationRef.get()
        return enrichConversation(MessengerMapper.fromConversationDocument(created, uid))
    }

    /**
     * Throws if the conversation is missing or the current user is not among its participantIds.
     */
    suspend fun getConversation(conversationId: String): Conversation {
        val uid = currentUserId ?: error("Not signed in")
        val snapshot = firestore.collection(COLLECTION_CONVERSATIONS).document(conversationId).get()
        if (!snapshot.exists) {
            error("Conversation not found")
        }
        // A missing or non-list participantIds field becomes an empty list, which then fails the
        // membership check.
        val participantIds = (snapshot.get("participantIds") as? List<*>)
            ?.filterIsInstance<String>()
            .orEmpty()
        if (uid !in participantIds) error("Not a participant")
        return enrichConversation(MessengerMapper.fromConversationDocument(snapshot, uid))
    }

    /**
     * Delivers the conversation again on each change; deleted or missing documents produce no
     * callback. There is no generation check here, so each change launches its own enrichment
     * coroutine.
     */
    fun observeConversation(
        conversationId: String,
        onUpdate: (Conversation) -> Unit,
    ): () -> Unit {
        val uid = currentUserId ?: return {}
        var registration: ListenerRegistration? = null
        registration = firestore.collection(COLLECTION_CONVERSATIONS)
            .document(conversationId)
            .addSnapshotListener { snapshot, _ ->
                if (snapshot == null || !snapshot.exists) return@addSnapshotListener
                val conversation = MessengerMapper.fromConversationDocument(snapshot, uid)
                scope.launch {
                    // Enrichment failures fall back to the un-enriched conversation.
                    onUpdate(runCatching { enrichConversation(conversation) }.getOrDefault(conversation))
                }
            }
        return { registration?.remove() }
    }

    /**
     * Creates a new group conversation under a generated document id, with the current user always
     * included.
     */
    suspend fun createGroupConversation(
        participantIds: List<String>,
        title: String = "",
    ): Conversation {
        val uid = currentUserId ?: error("Not signed in")
        // Example: ids ["a", "a", ""] plus caller "u" become ["a", "", "u"] and then ["a", "u"];
        // with only 2 members the next check throws.
        val uniqueIds = (participantIds + uid).distinct().filter { it.isNotBlank() }
        if (uniqueIds.size < 3) {
            error("Group chat requires at least 3 participants")
        }

        val names = mutableMapOf<String, String>()
        val photos = mutableMapOf<String, String?>()
        val unreadCounts = mutableMapOf<String, Int>()
        val readReceipts = mutableMapOf<String, Long>()

        // Profiles are fetched one member at a time; a blank display name is stored as the
        // member's id, so every member has a non-blank name.
        uniqueIds.forEach { id ->
            val meta = fetchUserMeta(id)
            names[id] = meta.displayName.ifBlank { id }
            photos[id] = meta.photoUrl
            unreadCounts[id] = 0
            readReceipts[id] = 0L
        }

        val now = ServerClock.now()
        // document() with no argument yields a new generated id, so repeated calls create separate
        // groups.
        val conversationRef = firestore.collection(COLLECTION_CONVERSATIONS).document()
        conversationRef.set(
            mapOf(
                "participantIds" to uniqueIds,
                "participantNames" to names,
                "participantPhotos" to photos,
                "lastMessageText" to "",
                "lastMessageAt" to now,
                "unreadCounts" to unreadCounts,
                "readReceipts" to readReceipts,
                "conversationType" to ConversationType.toRaw(ConversationType.GROUP),
                "title" to title.ifBlank { buildDefaultGroupTitle(names, uid) },
                "createdBy" to uid,
                "createdAt" to now,
            ),
        )

        return enrichConversation(MessengerMapper.fromConversationDocument(conversationRef.get(), uid))
    }

    /** Adds participants to a conversation. Promotes DIRECT to GROUP when needed. */
    suspend fun addParticipants(
        conversationId: String,
        newUserIds: List<String>,
    ): Conversation {
        // Throws unless the conversation exists and the caller is a participant.
        val uid = currentUserId ?: error("Not signed in")
        val conversationRef = firestore.collection(COLLECTION_CONVERSATIONS).document(conversationId)
        val snapshot = conversationRef.get()
        if (!snapshot.exists) error("Conversation not found")
        val currentParticipantIds = (snapshot.get("participantIds") as? List<*>)
            ?.filterIsInstance<String>()
            .orEmpty()
        if (uid !in currentParticipantIds) error("Not a participant")

        val existing = MessengerMapper.fromConversationDocument(snapshot, uid)
        // Blank ids, the caller and current members are dropped; if nothing remains, the
        // conversation is returned without any write.
        val toAdd = newUserIds.filter { it.isNotBlank() && it != uid && it !in existing.participantIds }
        if (toAdd.isEmpty()) return enrichConversation(existing)

        val allIds = (existing.participantIds + toAdd).distinct()
        // The per-user maps are copied from the stored document so existing members keep their
        // entries; new members are added with zero unread and a read receipt of 0.
        val names = snapshot.getMap("participantNames").toMutableMap()
        val photos = snapshot.getMap("participantPhotos").toMutableMap()
        val unreadCounts = snapshot.getMap("unreadCounts").toMutableMap()
        val readReceipts = snapshot.getMap("readReceipts").toMutableMap()

        toAdd.forEach { id ->
            val meta = fetchUserMeta(id)
            names[id] = meta.displayName.ifBlank { id }
            photos[id] = meta.photoUrl
            unreadCounts[id] = 0
            readReceipts[id] = 0L
        }

        val updates = mutableMapOf<String, Any?>(
            "participantIds" to allIds,
            "participantNames" to names,
            "participantPhotos" to photos,
            "unreadCounts" to unreadCounts,
            "readReceipts" to readReceipts,
        )

        if (!existing.isGroup) {
            updates["conversationType"] = ConversationType.toRaw(ConversationType.GROUP)
            // The stored map values are not typed as strings, so they are converted before the
            // title is built from every member's name.
            updates["title"] = buildDefaultGroupTitle(names.mapValues { it.value.toString() }, uid)
            updates["createdBy"] = uid
        }

        // Only the listed fields change; when a direct chat becomes a group, its existing fields
        // stay as they were.
        conversationRef.update(updates)

        // The caller's stored display name is used as the sender name on the system message.
        val me = fetchUserMeta(uid)
        val addedNames = toAdd.mapNotNull { names[it]?.toString() }.joinToString(", ")
        if (addedNames.isNotBlank()) {
            // The system message is sent after the membership update, so its text and preview are
            // written to the already updated conversation.
            sendSystemMessage(
                conversationRef,
                uid,
                me.displayName,
                "$addedNames добавлен(ы) в беседу",
            )
        }

        return enrichConversation(MessengerMapper.fromConversationDocument(conversationRef.get(), uid))
    }

    /**
     * Returns up to limit profiles whose lowercase display name starts with the trimmed,
     * lowercased query; queries under two characters return nothing.
     */
    suspend fun searchUsers(
        query: String,
        excludeIds: Set<String>,
        limit: Int = 20,
    ): List<UserMeta> {
        val normalized = query.trim().lowercase()
        if (normalized.length < 2) return emptyList()

        // Prefix search: "\uf8ff" sorts after ordinary characters and closes the range.
        val snapshot = firestore.collection(COLLECTION_USERS)
            .whereGreaterThanOrEqualTo("displayNameLower", normalized)
            .whereLessThanOrEqualTo("displayNameLower", normalized + "\uf8ff")
            .limit(limit.toLong())
            .get()

        // Excluded ids are removed after the query limit is applied, so fewer than limit results
        // can come back even when more matches exist.
        return snapshot.documents
            .filterNot { excludeIds.contains(it.id) }
            .map { doc ->
                UserMeta(
                    userId = doc.id,
                    displayName = doc.getString("displayName").orEmpty(),
                    photoUrl = doc.getString("photoUrl"),
                )
            }
    }

    /**
     * Writes a TEXT message and moves the conversation preview to it; unread counts and
     * notifications are left unchanged.
     */
    private suspend fun sendSystemMessage(
        conversationRef: DocumentReference,
        senderId: String,
        senderDisplayName: String,
        content: String,
    ) {
        val now = ServerClock.now()
        conversationRef.collection(SUBCOLLECTION_MESSAGES)
            .document()
            .set(
                mapOf(
                    "senderId" to senderId,
                    "senderDisplayName" to senderDisplayName,
                    "content" to content,
                    "type" to MessageType.TEXT.name,
                    "createdAt" to now,
                ),
            )
        conversationRef.update(
            mapOf(
                "lastMessageText" to content,
                "lastMessageAt" to now,
            ),
        )
    }

    /**
     * Example: other names ["Ann", "Bob", "Cid", "Dan"] give "Ann, Bob +2"; two or fewer are
     * simply joined, and none give an empty title.
     */
    private fun buildDefaultGroupTitle(names: Map<String, String>, currentUserId: String): String {
        val others = names.filterKeys { it != currentUserId }.values.filter { it.isNotBlank() }
        return when {
            others.size <= 2 -> others.joinToString(", ")
            else -> others.take(2).joinToString(", ") + " +${others.size - 2}"
        }
    }

    /**
     * Runs sequentially, so each unnamed direct chat adds one profile read in turn.
     */
    internal suspend fun enrichConversations(conversations: List<Conversation>): List<Conversation> {
        return conversations.map { enrichConversation(it) }
    }

    /**
     * Fills in the other user's name and photo for direct chats that lack a stored name; groups,
     * and chats that already have a name or have no other user id, are returned unchanged.
     */
    internal suspend fun enrichConversation(conversation: Conversation): Conversation {
        if (conversation.isGroup) return conversation

        if (conversation.otherDisplayName.isNotBlank() || conversation.otherUserId.isBlank()) {
            return conversation
        }
        val meta = fetchUserMeta(conversation.otherUserId)

        return conversation.copy(
            otherDisplayName = meta.displayName.ifBlank { conversation.otherUserId },
            otherPhotoUrl = conversation.otherPhotoUrl ?: meta.photoUrl,
        )
    }

    /**
     * Returns up to the 200 newest messages in ascending time order and marks the conversation as
     * read up to the newest of them.
     */
    suspend fun getMessages(conversationId: String): List<Message> {
        val uid = currentUserId
        // When someone is signed in, membership is checked before any message is read.
        uid?.let { ensureParticipant(conversationId, it) }
        val snapshot = firestore.collection(COLLECTION_CONVERSATIONS)
            .document(conversationId)
            .collection(SUBCOLLECTION_MESSAGES)
            .orderBy("createdAt", Query.Direction.DESCENDING)
            .limit(200)
            .get()

        // A message without a createdAt counts as 0; if there are no messages, the current server
        // time is used as the read mark.
        val latestMessageCreatedAt = snapshot.documents.maxOfOrNull { doc ->
            doc.getLong("createdAt") ?: 0L
        } ?: ServerClock.now()
        markConversationRead(conversationId, upToTimestamp = latestMessageCreatedAt)

        // Documents are fetched newest first so the limit keeps the latest 200, then reversed here
        // into chronological order for display.
        return snapshot.documents
            .map { doc -> MessengerMapper.fromMessageDocument(doc, conversationId, uid) }
            .sortedBy { it.createdAt }
    }

    /**
     * Delivers the newest 200 messages, oldest first, on every change; unlike getMessages it
     * checks no membership and does not mark anything as read.
     */
    fun observeMessages(
        conversationId: String,
        onUpdate: (List<Message>) -> Unit,
    ): () -> Unit {
        val uid = currentUserId
        var registration: ListenerRegistration? = null
        registration = firestore.collection(COLLECTION_CONVERSATIONS)
            .document(conversationId)
            .collection(SUBCOLLECTION_MESSAGES)
            .orderBy("createdAt", Query.Direction.DESCENDING)
            .limit(200)
            .addSnapshotListener { snapshot, _ ->
                if (snapshot == null) return@addSnapshotListener
                onUpdate(
                    snapshot.documents
                        .map { MessengerMapper.fromMessageDocument(it, conversationId, uid) }
                        .sortedBy { it.createdAt },
                )
            }
        return { registration?.remove() }
    }

    /**
     * Does nothing when nobody is signed in. Resets the caller's unread count and moves their read
     * receipt forward to upToTimestamp.
     */
    suspend fun markConversationRead(
        conversationId: String,
        upToTimestamp: Long = ServerClock.now(),
    ) {
        val uid = currentUserId ?: return
        val conversationRef = firestore.collection(COLLECTION_CONVERSATIONS).document(conversationId)
        val snapshot = conversationRef.get()

        val unreadCounts = snapshot.getMap("unreadCounts").toMutableMap()
        // Unread is reset to 0 whatever the timestamp, while the read receipt below only moves
        // forward. The map is written only when there is a count to reset, so a stale snapshot
        // does not write back other members' counts on every mark-read.
        val hasUnread = (unreadCounts[uid] as? Number)?.toInt() != 0
        unreadCounts[uid] = 0

        val readReceipts = MessengerMapper.parseReadReceipts(snapshot.getMap("readReceipts")).toMutableMap()
        val prev = readReceipts[uid] ?: 0L
        // Example: a stored receipt of 500 with upToTimestamp 400 keeps 500; the receipts map is
        // still written back as it stands.
        if (upToTimestamp > prev) {
            readReceipts[uid] = upToTimestamp
        }

        conversationRef.update(
            buildMap {
                if (hasUnread) put("unreadCounts", unreadCounts)
                put("readReceipts", readReceipts)
            },
        )
    }

    /**
     * Stores a message from the current user, updates the conversation preview and unread counts,
     * and adds a notification for each other participant.
     */
    suspend fun sendMessage(
        conversationId: String,
        content: String,
        type: MessageType = MessageType.TEXT,
        mediaUrl: String? = null,
        fileName: String? = null,
        mimeType: String? = null,
        durationMs: Long? = null,
    ): Message {
        val uid = currentUserId ?: error("Not signed in")
        val meDoc = fetchUserMeta(uid)

        val conversationRef = firestore.collection(COLLECTION_CONVERSATIONS).document(conversationId)
        val conversationSnapshot = conversationRef.get()
        val participantIds = (conversationSnapshot.get("participantIds") as? List<*>)
            ?.filterIsInstance<String>()
            .orEmpty()
        // Throws for a conversation whose participant list has nobody besides the caller,
        // including one that is missing or unreadable.
        val otherIds = participantIds.filterNot { it == uid }
        if (otherIds.isEmpty()) {
            error("Invalid conversation")
        }
        if (uid !in participantIds) error("Not a participant")

        val messageRef = conversationRef.collection(SUBCOLLECTION_MESSAGES).document()
        val now = ServerClock.now()
        // Content is stored trimmed, but an empty body is not rejected here, unlike in
        // updateMessage.
        val body = content.trim()

        messageRef.set(
            buildMap {
                put("senderId", uid)
                put("senderDisplayName", meDoc.displayName)
                put("content", body)
                put("type", type.name)
                put("createdAt", now)
                // Optional media fields are written only when present, so text messages carry no
                // null entries.
                mediaUrl?.let { put("mediaUrl", it) }
                fileName?.let { put("fileName", it) }
                mimeType?.let { put("mimeType", it) }
                durationMs?.let { put("durationMs", it) }
            },
        )

        val preview = MessengerMapper.previewText(body, type)
        // The preview and unread update is best effort: a failure here is swallowed and the
        // message still counts as sent.
        runCatching {
            val unreadCounts = conversationSnapshot.getMap("unreadCounts").toMutableMap()
            unreadCounts[uid] = 0
            otherIds.forEach { otherId ->
                unreadCounts[otherId] = ((unreadCounts[otherId] as? Number)?.toInt() ?: 0) + 1
            }
            conversationRef.update(
                mapOf(
                    "lastMessageText" to preview,
                    "lastMessageAt" to now,
                    "unreadCounts" to unreadCounts,
                ),
            )
        }

        // Each notification is attempted on its own, so one failing recipient does not stop the
        // rest.
        otherIds.forEach { otherId ->
            runCatching {
                createInAppNotification(
                    recipientId = otherId,
                    title = meDoc.displayName,
                    body = preview,
                    conversationId = conversationId,
                )
            }
        }

        // Re-read so the returned message matches the stored document.
        return MessengerMapper.fromMessageDocument(messageRef.get(), conversationId, uid)
    }

    /**
     * Only the sender may edit, voice messages cannot be edited, and the trimmed content must not
     * be blank.
     */
    suspend fun updateMessage(
        conversationId: String,
        messageId: String,
        content: String,
    ): Message {
        val uid = currentUserId ?: error("Not signed in")
        ensureParticipant(conversationId, uid)

        val body = content.trim()
        if (body.isBlank()) error("Message cannot be empty")

        val messageRef = firestore.collection(COLLECTION_CONVERSATIONS)
            .document(conversationId)
            .collection(SUBCOLLECTION_MESSAGES)
            .document(messageId)

        val snapshot = messageRef.get()
        if (!snapshot.exists) error("Message not found")
        if (snapshot.getString("senderId") != uid) error("Cannot update message")

        // An unknown or missing type string is treated as TEXT, so such messages remain editable.
        val messageType = snapshot.getString("type")
            ?.let { runCatching { MessageType.valueOf(it) }.getOrNull() }
            ?: MessageType.TEXT
        if (messageType == MessageType.VOICE) error("Voice messages cannot be edited")

        val now = ServerClock.now()
        messageRef.update(
            mapOf(
                "content" to body,
                "editedAt" to now,
            ),
        )

        // The edited message may be the newest one, so the conversation preview is rebuilt from
        // the stored messages.
        refreshConversationPreview(conversationId)
        return MessengerMapper.fromMessageDocument(messageRef.get(), conversationId, uid)
    }

    /**
     * A message that no longer exists is ignored without an error, so repeating a delete is
     * harmless; any other user's message throws.
     */
    suspend fun deleteMessage(
        conversationId: String,
        messageId: String,
    ) {
        val uid = currentUserId ?: error("Not signed in")
        ensureParticipant(conversationId, uid)

        val messageRef = firestore.collection(COLLECTION_CONVERSATIONS)
            .document(conversationId)
            .collection(SUBCOLLECTION_MESSAGES)
            .document(messageId)

        val snapshot = messageRef.get()
        if (!snapshot.exists) return
        if (snapshot.getString("senderId") != uid) error("Cannot delete message")

        messageRef.delete()
        // Rebuilt after deleting, so the preview moves back to the newest remaining message or
        // becomes empty.
        refreshConversationPreview(conversationId)
    }

    /**
     * Deletes every message, one request at a time, but keeps the conversation itself with an
     * empty preview.
     */
    suspend fun clearChat(conversationId: String) {
        val uid = currentUserId ?: error("Not signed in")
        ensureParticipant(conversationId, uid)

        val conversationRef = firestore.collection(COLLECTION_CONVERSATIONS).document(conversationId)
        val messages = conversationRef
            .collection(SUBCOLLECTION_MESSAGES)
            .get()
            .documents

        messages.forEach { message ->
            conversationRef
                .collection(SUBCOLLECTION_MESSAGES)
                .document(message.id)
                .delete()
        }

        val now = ServerClock.now()
        // lastMessageAt is set to now, so the cleared chat moves to the top of the descending
        // conversation list.
        conversationRef.update(
            mapOf(
                "lastMessageText" to "",
                "lastMessageAt" to now,
            ),
        )
    }

    /**
     * Messages are deleted individually before the conversation document itself is removed.
     */
    suspend fun deleteConversation(conversationId: String) {
        val uid = currentUserId ?: error("Not signed in")
        ensureParticipant(conversationId, uid)

        val conversationRef = firestore.collection(COLLECTION_CONVERSATIONS).document(conversationId)
        val messages = conversationRef
            .collection(SUBCOLLECTION_MESSAGES)
            .get()
            .documents

        messages.forEach { message ->
            conversationRef
                .collection(SUBCOLLECTION_MESSAGES)
                .document(message.id)
                .delete()
        }

        conversationRef.delete()
    }

    /**
     * Throws if the conversation is missing or the given user is not listed in participantIds.
     */
    private suspend fun ensureParticipant(
        conversationId: String,
        uid: String,
    ) {
        val snapshot = firestore.collection(COLLECTION_CONVERSATIONS).document(conversationId).get()
        if (!snapshot.exists) error("Conversation not found")
        val participantIds = (snapshot.get("participantIds") as? List<*>)
            ?.filterIsInstance<String>()
            .orEmpty()
        if (uid !in participantIds) error("Not a participant")
    }

    /**
     * Sets the preview from the newest stored message, or to empty text at the current time when
     * no messages remain.
     */
    private suspend fun refreshConversationPreview(conversationId: String) {
        val conversationRef = firestore.collection(COLLECTION_CONVERSATIONS).document(conversationId)
        val latestMessages = conversationRef
            .collection(SUBCOLLECTION_MESSAGES)
            .orderBy("createdAt", Query.Direction.DESCENDING)
            .limit(1)
            .get()

        val now = ServerClock.now()
        if (latestMessages.documents.isEmpty()) {
            conversationRef.update(
                mapOf(
                    "lastMessageText" to "",
                    "lastMessageAt" to now,
                ),
            )
            return
        }

        val latest = latestMessages.documents.first()
        val latestMessage = MessengerMapper.fromMessageDocument(latest, conversationId, currentUserId)
        conversationRef.update(
            mapOf(
                "lastMessageText" to MessengerMapper.previewText(latestMessage.content, latestMessage.type),
                "lastMessageAt" to latestMessage.createdAt,
            ),
        )
    }

    /**
     * Adds a generated-id notification document for the recipient, marked unread and typed as a
     * message notification.
     */
    private suspend fun createInAppNotification(
        recipientId: String,
        title: String,
        body: String,
        conversationId: String,
    ) {
        firestore.collection(COLLECTION_NOTIFICATIONS)
            .add(
                mapOf(
                    "userId" to recipientId,
                    "title" to title,
                    "body" to body,
                    "type" to "message",
                    "conversationId" to conversationId,
                    "read" to false,
                    "createdAt" to ServerClock.now(),
                ),
            )
    }

    companion object {
        const val COLLECTION_CONVERSATIONS = "conversations"
        const val COLLECTION_USERS = "users"
        const val COLLECTION_NOTIFICATIONS = "notifications"
        const val SUBCOLLECTION_MESSAGES = "messages"
    }

    /**
     * SupervisorJob keeps one failed enrichment coroutine from cancelling the others;
     * Dispatchers.IO means listener callbacks that go through this scope run on background
     * threads.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
