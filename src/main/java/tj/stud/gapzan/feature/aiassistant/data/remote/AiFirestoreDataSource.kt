/*
 * Stores and reads the signed-in user's assistant chat under that user's "aiMessages" collection,
 * and every method first resolves that collection through messages(). loadHistory turns stored
 * documents back into AiMessage values, append writes one message stamped with the device time and
 * returns it, and clearHistory deletes documents in batches. Field names and role strings sit in
 * the companion so reads and writes use the same keys.
 */
package tj.stud.gapzan.feature.aiassistant.data.remote

import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.data.firestore.CollectionReference
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.firestore.Query
import tj.stud.gapzan.feature.aiassistant.domain.model.AiMessage
import tj.stud.gapzan.feature.aiassistant.domain.model.AiMessageRole

@Singleton
class AiFirestoreDataSource @Inject constructor(
    private val firestore: GapZanFirestore,
    private val authUserContext: AuthUserContext,
) {

    /**
     * Yields null when there is no current user id, and each caller decides what that means: an
     * empty list, a no-op, or a failure.
     */
    private fun messages(): CollectionReference? = authUserContext.getCurrentUserId()?.let { uid ->
        firestore.collection("users").document(uid).collection("aiMessages")
    }

    /**
     * Any stored role other than "assistant", including a missing one, reads back as USER; missing
     * content becomes an empty string and a missing createdAt becomes 0.
     */
    suspend fun loadHistory(): List<AiMessage> {
        val col = messages() ?: return emptyList()
        // Descending order with a limit keeps the newest 100 messages; they are then returned
        // oldest first.
        return col.orderBy(FIELD_CREATED_AT, Query.Direction.DESCENDING)
            .limit(100)
            .get()
            .documents
            .map { d ->
                AiMessage(
                    id = d.id,
                    role = if (d.getString(FIELD_ROLE) == ROLE_ASSISTANT) AiMessageRole.ASSISTANT else AiMessageRole.USER,
                    content = d.getString(FIELD_CONTENT).orEmpty(),
                    createdAt = d.getLong(FIELD_CREATED_AT) ?: 0L,
                )
            }
            .reversed()
    }

    suspend fun append(role: AiMessageRole, content: String): AiMessage {
        // Writing while signed out throws, whereas loading and clearing quietly return.
        val col = messages() ?: error("Not signed in")
        val ref = col.document()
        // The timestamp comes from the device clock, so loadHistory's ordering follows each
        // writer's clock.
        val now = System.currentTimeMillis()
        ref.set(
            mapOf(
                FIELD_ROLE to (if (role == AiMessageRole.ASSISTANT) ROLE_ASSISTANT else ROLE_USER),
                FIELD_CONTENT to content,
                FIELD_CREATED_AT to now,
            ),
        )
        // Built from the local values rather than read back from the store.
        return AiMessage(
            id = ref.id,
            role = role,
            content = content,
            createdAt = now,
        )
    }

    suspend fun clearHistory() {
        val col = messages() ?: return
        // Removes messages in batches of 200 until a batch comes back short.
        do {
            val docs = col.limit(200).get().documents
            // For example, 450 documents are removed as 200, 200, then 50, and the short batch
            // ends the loop; with exactly 400, a third query returns 0 and stops it.
            docs.forEach { doc -> col.document(doc.id).delete() }
        } while (docs.size == 200)
    }

    private companion object {
        const val FIELD_ROLE = "role"
        const val FIELD_CONTENT = "content"
        const val FIELD_CREATED_AT = "createdAt"
        const val ROLE_USER = "user"
        const val ROLE_ASSISTANT = "assistant"
    }
}
