/*
 * Runs the app's document store and file storage end to end in Robolectric, against the backend
 * that TestBackend starts once for the class. Each test first signs up a fresh user and saves its
 * tokens into the LocalSessionProvider that the realtime service is given, so signIn has to run
 * before any write or listener. The store is built from the same GalsaDexModule providers as the
 * app, and it is handed the realtime service so that pushed changes can reach its snapshot
 * listeners. After each test the socket is disconnected and the session DataStore's scope is
 * cancelled.
 */
package tj.stud.gapzan.core.data

import android.app.Application
import android.net.Uri
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import java.io.File
import java.net.URL
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tj.stud.gapzan.core.data.di.GalsaDexModule
import tj.stud.gapzan.core.data.firestore.DocumentSnapshot
import tj.stud.gapzan.core.data.firestore.FieldValue
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.firestore.Query
import tj.stud.gapzan.core.data.firestore.QuerySnapshot
import tj.stud.gapzan.core.data.firestore.SetOptions
import tj.stud.gapzan.core.data.galsadex.GalsaDexProvider
import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService
import tj.stud.gapzan.core.data.session.LocalSessionProvider
import tj.stud.gapzan.core.data.storage.GapZanStorage
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.TestBackend.signUp

/** The document store and file storage as the app builds them, against the replacement backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GapZanFirestoreTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Owns the scope the session DataStore runs in, and stop cancels it so the store's IO work
     * ends with each test.
     */
    private val storeJob = Job()
    private val galsaDex = GalsaDexModule.provideGalsaDex(GalsaDexProvider())
    private val session = LocalSessionProvider(
        PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + storeJob)) {
            File(context.filesDir, "session.preferences_pb")
        },
    )
    /**
     * The realtime service and the store share the one galsaDex client, and the realtime service
     * also reads the session that signIn fills.
     */
    private val realtime = GapZanRealtimeService(galsaDex, GalsaDexModule.provideMiniPush(galsaDex), session)
    private val firestore = GapZanFirestore(GalsaDexModule.provideMiniFirestore(galsaDex), realtime)

    /** Signs a new user in, the way the app keeps its session, so writes and the realtime socket are authorised. */
    private suspend fun signIn(): String {
        // Each call registers a new user, so documents and listeners of one test run under a user
        // of their own.
        val auth = galsaDex.signUp("store")
        session.saveSession(auth.user.id, auth.token, auth.refreshToken)
        return auth.user.id
    }

    @After
    fun stop() {
        // Closes the socket that listeners may have opened, then ends the DataStore scope.
        realtime.disconnect()
        storeJob.cancel()
    }

    @Test
    fun setMergeAndArrayUpdatesResolveAgainstTheStoredDocument() = runBlocking {
        signIn()
        val doc = firestore.collection("notes").document()
        // Starting state: title a, tags [x], count 1 and a nested meta map.
        doc.set(mapOf("title" to "a", "tags" to listOf("x"), "count" to 1, "meta" to mapOf("score" to 1.5)))
        // arrayUnion adds only values not already present, so y is appended and x is not repeated,
        // giving [x, y].
        doc.update(mapOf("count" to 2, "tags" to FieldValue.arrayUnion("y", "x")))
        // A merge set adds pinned and leaves every other field as it was.
        doc.set(mapOf("pinned" to true), SetOptions.merge())

        val stored = doc.get()
        assertEquals("a", stored.getString("title"))
        // Whole numbers come back as Long, so the 2 written as an Int reads as 2L.
        assertEquals(2L, stored.get("count"))
        assertEquals(listOf("x", "y"), stored.get("tags"))
        assertEquals(mapOf("score" to 1.5), stored.getMap("meta"))
        assertEquals(true, stored.getBoolean("pinned"))

        doc.update("tags", FieldValue.arrayRemove("x"))
        assertEquals(listOf("y"), doc.get().get("tags"))
        // A set without merge replaces the whole document, so count, written earlier, is gone.
        doc.set(mapOf("title" to "b"))
        assertEquals(null, doc.get().get("count"))
        doc.delete()
        // Reading a deleted document gives a snapshot whose exists is false, not an error.
        assertFalse(doc.get().exists)
    }

    @Test
    fun transactionReadsAndUpdatesSeeItsOwnEarlierSet() = runBlocking {
        signIn()
        val doc = firestore.collection("notes").document()
        firestore.runTransaction { tx ->
            tx.set(doc, mapOf("title" to "a", "tags" to listOf("x")))
            // A read inside the transaction sees the set made earlier in the same transaction.
            assertTrue(tx.get(doc).exists)
            // The update applies to the tags of that pending set, so [x] becomes [x, y] at commit.
            tx.update(doc, "tags", FieldValue.arrayUnion("y"))
        }
        assertEquals(listOf("x", "y"), doc.get().get("tags"))
    }

    @Test
    fun queriesFilterOrderPageAndLimitOnTheClient() = runBlocking {
        signIn()
        // A random collection name keeps documents from other runs against the same backend out of
        // the results.
        val col = firestore.collection("q-${UUID.randomUUID()}")
        listOf(
            Triple("amir", "active", 10L), Triple("anna", "active", 30L),
            Triple("andy", "closed", 20L), Triple("bob", "active", 40L),
        ).forEach { (name, status, at) ->
            col.document(name).set(mapOf("nameLower" to name, "status" to status, "createdAt" to at, "members" to listOf(name, "all")))
        }
        fun QuerySnapshot.ids() = documents.map { it.id }

        // Only amir (10), anna (30) and bob (40) are active; descending by createdAt that is bob,
        // anna, amir.
        val active = col.whereEqualTo("status", "active").orderBy("createdAt", Query.Direction.DESCENDING)
        assertEquals(listOf("bob", "anna"), active.limit(2).get().ids())
        // Starting after bob's snapshot skips bob and gives the two that follow.
        assertEquals(listOf("anna", "amir"), active.startAfter(col.document("bob").get()).get().ids())
        // Each document lists its own name plus all, so only andy contains andy.
        assertEquals(listOf("andy"), col.whereArrayContains("members", "andy").get().ids())
        val prefix = col.whereGreaterThanOrEqualTo("nameLower", "an").whereLessThanOrEqualTo("nameLower", "an\uf8ff")
        assertEquals(listOf("andy", "anna"), prefix.orderBy("nameLower").get().ids())
        // A strict lower bound leaves out the document equal to it.
        assertEquals(listOf("anna", "bob"), col.whereGreaterThan("createdAt", 20L).orderBy("createdAt").get().ids())
        // An ascending page after a cursor that no longer matches continues above its value.
        val andy = col.document("andy").get()
        // andy is closed with createdAt 20; active ascending is amir 10, anna 30, bob 40, and the
        // page starts above 20.
        assertEquals(listOf("anna", "bob"), active.orderBy("createdAt").startAfter(andy).get().ids())
        // A collection that was never written gives an empty snapshot rather than an error.
        assertEquals(0, firestore.collection("empty-${UUID.randomUUID()}").get().size())
    }

    @Test
    fun listenersFireOnceWithTheCurrentValueAndAgainOnRealtimeChanges() = runBlocking {
        signIn()
        val col = firestore.collection("live-${UUID.randomUUID()}")
        val doc = col.document("d1")
        doc.set(mapOf("n" to 1))
        // Unlimited channels let trySend from the listener callbacks accept every event without
        // suspending.
        val docEvents = Channel<DocumentSnapshot>(Channel.UNLIMITED)
        val queryEvents = Channel<QuerySnapshot>(Channel.UNLIMITED)
        // Snapshots that arrive as null, together with their error, are ignored.
        val docRegistration = doc.addSnapshotListener { snap, _ -> snap?.let(docEvents::trySend) }
        val queryRegistration = col.whereEqualTo("open", true).addSnapshotListener { snap, _ -> snap?.let(queryEvents::trySend) }
        withTimeout(10_000) {
            // The first event carries the stored value, with no write needed.
            assertEquals(1L, docEvents.receive().getLong("n"))
            // No document has open set to true yet, so the query's first event is empty.
            assertEquals(0, queryEvents.receive().size())
            // Writes are made only once the socket is up, so the changes they cause can be pushed
            // to the listeners.
            realtime.awaitSocket()

            doc.update(mapOf("n" to 2))
            // Loops past any repeated or in-between snapshots until one shows n = 2.
            while (docEvents.receive().getLong("n") != 2L) Unit
            col.document("d2").set(mapOf("open" to true))
            // d2 is the only document with open true, so the query settles on it alone.
            while (queryEvents.receive().documents.map { it.id } != listOf("d2")) Unit
        }
        docRegistration.remove()
        queryRegistration.remove()
    }

    @Test
    fun uploadedFileLoadsFromItsDownloadUrl() = runBlocking {
        signIn()
        // 3000 bytes in a pattern that varies, so a truncated or reordered download fails the byte
        // comparison.
        val bytes = ByteArray(3000) { (it % 251).toByte() }
        val file = File(context.cacheDir, "photo.jpg").apply { writeBytes(bytes) }
        val storage = GapZanStorage(GalsaDexModule.provideMiniStorage(galsaDex), context)

        val url = storage.reference("avatars").child("me.jpg").putFile(Uri.fromFile(file)).downloadUrl.await()
        // The download URL points at the test backend, whose base URL start returns.
        assertTrue(url.toString().startsWith(TestBackend.start()))
        // Fetches the URL with plain java.net, with no app client involved.
        assertArrayEquals(bytes, URL(url.toString()).readBytes())
    }

    private suspend fun GapZanRealtimeService.awaitSocket() {
        // Polls every 50 ms with no limit of its own; the surrounding withTimeout bounds the wait.
        while (!isConnected()) kotlinx.coroutines.delay(50)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            // Starts the backend once, before any test of the class builds a client.
            TestBackend.start()
        }
    }
}
