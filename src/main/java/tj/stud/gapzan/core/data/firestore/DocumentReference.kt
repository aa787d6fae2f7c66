/*
 * Points at one document path and forwards reads, writes, deletes and listeners to
 * GapZanFirestore. Writes differ only in their merge flag: set overwrites unless SetOptions asks
 * for a merge, and update always merges into the existing fields.
 */
package tj.stud.gapzan.core.data.firestore

import java.util.UUID

class DocumentReference(
    val path: String,
    val id: String,
    private val firestore: GapZanFirestore,
) {
    /**
     * A subcollection nests under this document; for example, users/abc plus posts gives
     * users/abc/posts.
     */
    fun collection(name: String): CollectionReference {
        return CollectionReference("$path/$name", firestore)
    }

    suspend fun get(): DocumentSnapshot = firestore.getDocument(path)

    suspend fun set(data: Map<String, Any?>) {
        firestore.writeDocument(path, data, merge = false)
    }

    suspend fun set(data: Map<String, Any?>, options: SetOptions) {
        firestore.writeDocument(path, data, merge = options.merge)
    }

    suspend fun update(data: Map<String, Any?>) {
        firestore.writeDocument(path, data, merge = true)
    }

    /**
     * Merges just this one field, leaving the document's other fields untouched.
     */
    suspend fun update(field: String, value: Any?) {
        firestore.writeDocument(path, mapOf(field to value), merge = true)
    }

    fun addSnapshotListener(
        listener: (DocumentSnapshot?, Exception?) -> Unit,
    ): ListenerRegistration =
        firestore.listenToDocument(path, listener)

    suspend fun delete() {
        firestore.deleteDocument(path)
    }

    companion object {
        /**
         * A UUID with its four dashes removed, which leaves 32 hex characters.
         */
        fun randomId(): String = UUID.randomUUID().toString().replace("-", "")
    }
}
