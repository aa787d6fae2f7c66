/*
 * Immutable query builder over one collection. Each where, orderBy, limit and startAfter call
 * returns a new Query through copy, so a base query can be reused and branched. Filters build up
 * as a list, but order, limit and cursor each hold one value that a later call replaces. get and
 * addSnapshotListener hand the finished query to GapZanFirestore, which runs or watches it.
 */
package tj.stud.gapzan.core.data.firestore

class Query internal constructor(
    internal val collectionPath: String,
    private val firestore: GapZanFirestore,
    internal val filters: List<QueryFilter> = emptyList(),
    internal val orderField: String? = null,
    internal val orderDirection: QueryDirection = QueryDirection.ASCENDING,
    internal val resultLimit: Int? = null,
    internal val startAfterSnapshot: DocumentSnapshot? = null
) {
    /**
     * Public direction type that orderBy converts to QueryDirection.
     */
    enum class Direction {
        ASCENDING, DESCENDING;

        internal fun toInternal(): QueryDirection = when (this) {
            ASCENDING -> QueryDirection.ASCENDING
            DESCENDING -> QueryDirection.DESCENDING
        }
    }

    /**
     * Appends to the filter list, so repeated calls keep every earlier filter, including ones on
     * the same field.
     */
    fun whereEqualTo(field: String, value: Any): Query =
        copy(filters = filters + QueryFilter(QueryFilter.Type.EQUAL, field, value))

    fun whereArrayContains(field: String, value: Any): Query =
        copy(filters = filters + QueryFilter(QueryFilter.Type.ARRAY_CONTAINS, field, value))

    fun whereGreaterThanOrEqualTo(field: String, value: Any): Query =
        copy(filters = filters + QueryFilter(QueryFilter.Type.GREATER_OR_EQUAL, field, value))

    fun whereGreaterThan(field: String, value: Any): Query =
        copy(filters = filters + QueryFilter(QueryFilter.Type.GREATER, field, value))

    fun whereLessThanOrEqualTo(field: String, value: Any): Query =
        copy(filters = filters + QueryFilter(QueryFilter.Type.LESS_OR_EQUAL, field, value))

    /**
     * Replaces any earlier sort; only one order field is kept.
     */
    fun orderBy(field: String, direction: QueryDirection = QueryDirection.ASCENDING): Query =
        copy(orderField = field, orderDirection = direction)

    fun orderBy(field: String, direction: Direction): Query =
        orderBy(field, direction.toInternal())

    /**
     * Narrowed with toInt, which wraps large values: 5_000_000_000 becomes 705_032_704.
     */
    fun limit(count: Long): Query =
        copy(resultLimit = count.toInt())

    /**
     * Replaces any earlier cursor snapshot.
     */
    fun startAfter(snapshot: DocumentSnapshot): Query =
        copy(startAfterSnapshot = snapshot)

    /**
     * Sends the query to the store on every call; results are not cached here.
     */
    suspend fun get(): QuerySnapshot =
        firestore.executeQuery(this)

    fun addSnapshotListener(listener: (QuerySnapshot?, Exception?) -> Unit): ListenerRegistration =
        firestore.listenToQuery(this, listener)

    /**
     * Carries collectionPath and firestore over unchanged; only the named parts differ.
     */
    private fun copy(
        filters: List<QueryFilter> = this.filters,
        orderField: String? = this.orderField,
        orderDirection: QueryDirection = this.orderDirection,
        resultLimit: Int? = this.resultLimit,
        startAfterSnapshot: DocumentSnapshot? = this.startAfterSnapshot
    ): Query = Query(
        collectionPath = collectionPath,
        firestore = firestore,
        filters = filters,
        orderField = orderField,
        orderDirection = orderDirection,
        resultLimit = resultLimit,
        startAfterSnapshot = startAfterSnapshot
    )
}
