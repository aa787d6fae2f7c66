/*
 * Collects reads and queued writes against GapZanFirestore so a batch of changes can be built and
 * then applied in order. Reads are cached by document path. set and delete change the cache at
 * once, while update changes it only when commit runs.
 */
package tj.stud.gapzan.core.data.firestore

import com.galsadex.sdk.firestore.toJsonFields
import com.galsadex.sdk.models.SdkFirestoreDocument

class FirestoreTransaction internal constructor(
    private val firestore: GapZanFirestore
) {
    /**
     * Keyed by document path, so two references with the same path share one entry.
     */
    private val cache = mutableMapOf<String, DocumentSnapshot>()
    /**
     * Writes are deferred lambdas; nothing reaches the store until commit runs them.
     */
    private val writes = mutableListOf<suspend () -> Unit>()

    /**
     * Only the first get for a path reads the store. Later calls return the cached snapshot,
     * including one planted by set.
     */
    suspend fun get(ref: DocumentReference): DocumentSnapshot {
        return cache.getOrPut(ref.path) {
            firestore.getDocument(ref.path)
        }
    }

    fun set(ref: DocumentReference, data: Map<String, Any?>) {
        writes.add { firestore.writeDocument(ref.path, data, merge = false) }
        // Caches the written data right away so a following get sees it without a read; the two
        // zero longs are passed as given.
        cache[ref.path] = DocumentSnapshot(SdkFirestoreDocument(ref.path, data.toJsonFields(), 0L, 0L), ref.id)
    }

    fun update(ref: DocumentReference, field: String, value: Any?) =
        update(ref, mapOf(field to value))

    /**
     * Field values are resolved only at commit time, against whatever document is cached or stored
     * then.
     */
    fun update(ref: DocumentReference, data: Map<String, Any?>) {
        writes.add {
            // Field values are resolved against the current document before the merge write
            val snap = cache[ref.path] ?: firestore.getDocument(ref.path)
            val resolved = firestore.resolveFieldValues(snap, data)
            firestore.writeDocument(ref.path, resolved, merge = true)
            // Re-reads the stored document after the merge, so later queued updates resolve
            // against the merged result.
            cache[ref.path] = firestore.getDocument(ref.path)
        }
    }

    fun delete(ref: DocumentReference) {
        writes.add { firestore.deleteDocument(ref.path) }
        // Dropping the entry makes the next get read the store again.
        cache.remove(ref.path)
    }

    /**
     * Runs the queued writes one after another in the order they were recorded; an exception stops
     * the rest.
     */
    internal suspend fun commit() {
        writes.forEach { it() }
    }
}
