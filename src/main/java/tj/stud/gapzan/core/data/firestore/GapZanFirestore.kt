package tj.stud.gapzan.core.data.firestore

import com.galsadex.sdk.GalsaDexException
import com.galsadex.sdk.firestore.MiniFirestore
import com.galsadex.sdk.models.SdkFirestoreDocument
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService
import tj.stud.gapzan.core.data.time.ServerClock

/**
 * Firestore-style wrapper around [MiniFirestore] documents.
 *
 * Collection paths are normalized under `public/<collection>`.
 */
@Singleton
class GapZanFirestore @Inject constructor(
    private val miniFirestore: MiniFirestore,
    private val realtimeService: GapZanRealtimeService,
) {
    private val listenerScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val refetchJobs = ConcurrentHashMap<Any, Job>()
    private val fetchMutexes = ConcurrentHashMap<String, Mutex>()

    /**
     * On a ConcurrentMap, getOrPut uses putIfAbsent, so racing callers share one Mutex per path.
     */
    private fun fetchMutex(path: String): Mutex =
        fetchMutexes.getOrPut(path) { Mutex() }

    /** Одновременные чтения одного пути выполняются по очереди под общим мьютексом. */
    internal suspend fun getDocumentCoalesced(path: String): DocumentSnapshot =
        fetchMutex(path).withLock { getDocument(path) }

    /** Returns a CollectionReference for the given path (e.g. "users"). */
    fun collection(path: String) = CollectionReference(path.normalizeCollection(), this)

    /** Runs [block] on a new transaction and then commits it. */
    suspend fun runTransaction(block: suspend (FirestoreTransaction) -> Unit) {
        // Commit runs only if block returns normally; an exception from block skips it.
        val transaction = FirestoreTransaction(this)
        block(transaction)
        transaction.commit()
    }

    suspend fun getDocument(path: String): DocumentSnapshot =
        runCatching { miniFirestore.get(path).toSnapshot() }
            // Only a missing document (404) yields an empty snapshot; any other failure is rethrown.
            .getOrElse { e ->
                if ((e as? GalsaDexException)?.code != 404) throw e
                DocumentSnapshot(document = null, id = path.substringAfterLast('/'))
            }

    suspend fun writeDocument(path: String, data: Map<String, Any?>, merge: Boolean) {
        if (merge) {
            // The current document is read first so array operations resolve against stored lists.
            // A failed read throws, so nothing is written over the stored lists.
            val current = getDocument(path)
            miniFirestore.update(path, resolveFieldValues(current, data))
        } else {
            miniFirestore.set(path, data)
        }
    }

    suspend fun deleteDocument(path: String) {
        miniFirestore.delete(path)
    }

    /**
     * Listens to changes on a document. The callback fires immediately with the
     * current value and again on every update. Returns a [ListenerRegistration].
     */
    fun listenToDocument(
        path: String,
        listener: (DocumentSnapshot?, Exception?) -> Unit,
    ): ListenerRegistration {
        // Each event cancels the pending refetch and schedules a new one 250 ms later. Events at
        // 0, 100 and 200 ms give a single read at about 450 ms. The slot is this listener's own, so
        // another listener on the same document is not cancelled by it.
        val refetchKey = Any()
        fetchInSlot(refetchKey, 0L, { getDocumentCoalesced(path) }, listener)
        val unsubscribe = realtimeService.subscribe(path) {
            // Debounce: серия событий подряд — один refetch вместо шторма.
            fetchInSlot(refetchKey, DOCUMENT_REFETCH_DEBOUNCE_MS, { getDocumentCoalesced(path) }, listener)
        }

        // Stops events first, then cancels a refetch still waiting out its delay.
        return ListenerRegistration {
            unsubscribe()
            refetchJobs.remove(refetchKey)?.cancel()
        }
    }

    /**
     * Listens to query results on a collection. Re-fetches on any change in that collection.
     */
    fun listenToQuery(
        query: Query,
        listener: (QuerySnapshot?, Exception?) -> Unit,
    ): ListenerRegistration {
        // Each listener has its own debounce slot, so two queries on one collection both re-fetch.
        val refetchKey = Any()
        fetchInSlot(refetchKey, 0L, { executeQuery(query) }, listener)

        val unsubscribe = realtimeService.subscribe(query.collectionPath) {
            fetchInSlot(refetchKey, DOCUMENT_REFETCH_DEBOUNCE_MS, { executeQuery(query) }, listener)
        }

        return ListenerRegistration {
            unsubscribe()
            refetchJobs.remove(refetchKey)?.cancel()
        }
    }

    /**
     * Runs [fetch] after [delayMs] in the listener's slot [key], cancelling the fetch before it there. A cancelled
     * fetch reports nothing, so the listener's last call always carries the newest read.
     */
    private fun <T> fetchInSlot(key: Any, delayMs: Long, fetch: suspend () -> T, listener: (T?, Exception?) -> Unit) {
        refetchJobs[key]?.cancel()
        refetchJobs[key] = listenerScope.launch {
            delay(delayMs)
            runCatching { fetch() }
                .onSuccess { if (isActive) listener(it, null) }
                .onFailure { if (isActive) listener(null, it as Exception) }
        }
    }

    // ── Queries ──────────────────────────────────────────────────────────────

    suspend fun executeQuery(query: Query): QuerySnapshot {
        val miniDocs = miniFirestore.listCollection(query.collectionPath)
        // Filtering, sorting, cursor and limit all run in memory over the whole collection. The
        // limit comes last, so it counts documents after the cursor.
        var docs = miniDocs.map { it.toSnapshot() }.filter { doc -> query.filters.all { doc.matches(it) } }
        docs = docs.sortedByField(query.orderField, query.orderDirection)
        docs = applyStartAfter(docs, query.startAfterSnapshot, query.orderField, query.orderDirection)
        query.resultLimit?.let { docs = docs.take(it) }
        return QuerySnapshot(docs)
    }

    // ── FieldValue resolution ─────────────────────────────────────────────────

    internal fun resolveFieldValues(current: DocumentSnapshot, data: Map<String, Any?>): Map<String, Any?> =
        data.mapValues { (key, value) ->
            when (value) {
                is FieldValue.ArrayUnion -> current.readStringList(key).toMutableList().also { list ->
                    value.values.forEach { item -> if (item.toString() !in list) list += item.toString() }
                }
                is FieldValue.ArrayRemove -> current.readStringList(key).toMutableList().also { list ->
                    value.values.forEach { item -> list.remove(item.toString()) }
                }
                is FieldValue.ServerTimestamp -> ServerClock.now()
                else -> value
            }
        }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private fun String.normalizeCollection() =
        trim('/').let { if (it.startsWith("public/")) it else "public/$it" }

    private fun SdkFirestoreDocument.toSnapshot(): DocumentSnapshot {
        // The id is the last path segment, so "public/users/abc" gives "abc".
        val id = path.substringAfterLast('/')
        return DocumentSnapshot(document = this, id = id)
    }

    private fun DocumentSnapshot.matches(filter: QueryFilter): Boolean = when (filter.type) {
        // Both sides compare as strings, so 1 matches "1", and a missing field matches a null
        // filter value.
        QueryFilter.Type.EQUAL -> get(filter.field)?.toString() == filter.value?.toString()
        // A missing or non-list field never matches.
        QueryFilter.Type.ARRAY_CONTAINS ->
            (get(filter.field) as? List<*>)?.any { it.toString() == filter.value.toString() } == true
        QueryFilter.Type.GREATER ->
            compareFieldValues(get(filter.field), filter.value) > 0
        QueryFilter.Type.GREATER_OR_EQUAL ->
            compareFieldValues(get(filter.field), filter.value) >= 0
        QueryFilter.Type.LESS_OR_EQUAL ->
            compareFieldValues(get(filter.field), filter.value) <= 0
    }

    private fun List<DocumentSnapshot>.sortedByField(field: String?, direction: QueryDirection?): List<DocumentSnapshot> {
        if (field == null) return this
        val comparator = Comparator<DocumentSnapshot> { a, b ->
            compareFieldValues(a.get(field), b.get(field))
        }
        // Only DESCENDING reverses the order; null sorts ascending.
        return if (direction == QueryDirection.DESCENDING) sortedWith(comparator.reversed())
        else sortedWith(comparator)
    }

    private fun applyStartAfter(
        docs: List<DocumentSnapshot>,
        cursor: DocumentSnapshot?,
        orderField: String?,
        direction: QueryDirection?,
    ): List<DocumentSnapshot> {
        if (cursor == null || orderField == null) return docs
        val cursorValue = cursor.get(orderField)
        // If the cursor document is in the sorted list, the page resumes right after it by
        // position. Otherwise only documents whose order field comes after the cursor's value in
        // the query's direction are kept: below it when descending, above it otherwise.
        val index = docs.indexOfFirst { it.id == cursor.id }
        return if (index >= 0) docs.drop(index + 1)
        else if (direction == QueryDirection.DESCENDING) docs.filter { compareFieldValues(it.get(orderField), cursorValue) < 0 }
        else docs.filter { compareFieldValues(it.get(orderField), cursorValue) > 0 }
    }

    /**
     * A null sorts before any value, and two nulls compare equal.
     */
    private fun compareFieldValues(a: Any?, b: Any?): Int = when {
        a == null && b == null -> 0
        a == null -> -1
        b == null -> 1
        // Numbers compare by their double value, so Int 5 equals Long 5.0 and 2 sorts before 10.5.
        // Other values use their natural order only when both share a class; otherwise string
        // forms are compared, so "10" sorts before 9.
        a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
        a.javaClass == b.javaClass && a is Comparable<*> -> @Suppress("UNCHECKED_CAST") (a as Comparable<Any>).compareTo(b)
        else -> a.toString().compareTo(b.toString())
    }

    companion object {
        /** Окно слияния подряд идущих событий изменений. */
        private const val DOCUMENT_REFETCH_DEBOUNCE_MS = 250L
    }

    /**
     * Items become strings, with null and blank entries dropped, so [1, null, " "] reads as ["1"].
     * A missing or non-list field reads as empty.
     */
    private fun DocumentSnapshot.readStringList(key: String): List<String> {
        val raw = get(key)
        if (raw is List<*>) return raw.mapNotNull { it?.toString()?.takeIf(String::isNotBlank) }
        return emptyList()
    }

    private fun toJsonElement(value: Any?): JsonElement = when (value) {
        null -> JsonNull
        is JsonElement -> value
        is String -> JsonPrimitive(value)
        is Number -> JsonPrimitive(value)
        is Boolean -> JsonPrimitive(value)
        is List<*> -> buildJsonArray { value.forEach { item -> add(toJsonElement(item)) } }
        is FieldValue.ServerTimestamp -> JsonPrimitive(ServerClock.now())
        is FieldValue.ArrayUnion -> buildJsonArray { value.values.forEach { item -> add(toJsonElement(item)) } }
        is FieldValue.ArrayRemove -> JsonArray(emptyList())
        else -> JsonPrimitive(value.toString())
    }

}
