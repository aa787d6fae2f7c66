/*
 * Wraps a collection path and the GapZanFirestore client, and turns collection-level calls into
 * DocumentReference or Query objects on that path. Child document paths are built by appending a
 * slash and the id. Filters, ordering, limits, reads and listeners each start from a fresh Query
 * over this path, so nothing set in one call carries over to the next; chaining happens on the
 * returned Query.
 */
package tj.stud.gapzan.core.data.firestore

class CollectionReference(
    val path: String,
    private val firestore: GapZanFirestore,
) {
    /**
     * With no id, a random 32-character id from DocumentReference.randomId is used; for example,
     * path users with id abc gives users/abc.
     */
    fun document(id: String = DocumentReference.randomId()): DocumentReference =
        DocumentReference("$path/$id", id, firestore)

    /**
     * Converts the public Query.Direction to the QueryDirection that the Query constructor takes.
     */
    fun orderBy(field: String, direction: Query.Direction = Query.Direction.ASCENDING): Query =
        Query(path, firestore, orderField = field, orderDirection = direction.toInternal())

    fun orderBy(field: String, direction: QueryDirection): Query =
        Query(path, firestore, orderField = field, orderDirection = direction)

    fun whereEqualTo(field: String, value: Any): Query =
        Query(path, firestore).whereEqualTo(field, value)

    fun whereArrayContains(field: String, value: Any): Query =
        Query(path, firestore).whereArrayContains(field, value)

    fun whereGreaterThanOrEqualTo(field: String, value: Any): Query =
        Query(path, firestore).whereGreaterThanOrEqualTo(field, value)

    fun whereGreaterThan(field: String, value: Any): Query =
        Query(path, firestore).whereGreaterThan(field, value)

    fun whereLessThanOrEqualTo(field: String, value: Any): Query =
        Query(path, firestore).whereLessThanOrEqualTo(field, value)

    fun limit(count: Long): Query = Query(path, firestore).limit(count)

    /**
     * Reads the whole collection, with no filter, order or limit.
     */
    suspend fun get(): QuerySnapshot = Query(path, firestore).get()

    /**
     * The id is generated on the client before writing, and set replaces the document without
     * merging. The returned reference points at the document that was just written.
     */
    suspend fun add(data: Map<String, Any?>): DocumentReference {
        val ref = document()
        ref.set(data)
        return ref
    }

    fun addSnapshotListener(
        listener: (QuerySnapshot?, Exception?) -> Unit,
    ): ListenerRegistration =
        Query(path, firestore).addSnapshotListener(listener)
}
