package tj.stud.gapzan.feature.reels

import android.app.Application
import android.os.Looper
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galsadex.sdk.models.SdkAuthResponse
import java.io.File
import java.time.Duration
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import tj.stud.gapzan.core.common.dispatcher.DefaultDispatcherProvider
import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.data.di.GalsaDexModule
import tj.stud.gapzan.core.data.di.GapZanDatabaseModule
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.moderation.ContentModerationApiDataSource
import tj.stud.gapzan.core.data.moderation.ContentModerationRemoteRepository
import tj.stud.gapzan.core.data.moderation.ModerateUploadedContentUseCase
import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService
import tj.stud.gapzan.core.data.session.LocalSessionProvider
import tj.stud.gapzan.core.data.webrtc.WebRtcIceServerProvider
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.reels.data.local.LiveEngagementLocalStore
import tj.stud.gapzan.feature.reels.data.remote.LiveStreamsFirestoreDataSource
import tj.stud.gapzan.feature.reels.data.repository.LiveStreamsRepositoryImpl
import tj.stud.gapzan.feature.reels.data.session.LiveStreamSessionManager
import tj.stud.gapzan.feature.reels.data.webrtc.LiveStreamWebRtcEngine
import tj.stud.gapzan.feature.reels.presentation.viewmodel.GoLiveViewModel
import tj.stud.gapzan.feature.reels.presentation.viewmodel.LiveFeedViewModel
import tj.stud.gapzan.feature.reels.presentation.viewmodel.LiveWatchViewModel
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.TestBackend.signUp

/**
 * The live part of the reels feature as the app wires it, against the test backend. Each [Side] is one user's app
 * (own session, realtime socket, data source, repository, WebRTC engine and watch session), so a host and viewers
 * run in one test.
 */
internal class LiveWiring(val context: Application) {
    val galsaDex = TestBackend.galsaDex()
    private val db = GapZanDatabaseModule.provideGapZanDatabase(context)
    private val errors = UserFacingErrorFormatter(context)
    private val moderation =
        ModerateUploadedContentUseCase(ContentModerationRemoteRepository(ContentModerationApiDataSource(galsaDex)))
    private val sides = mutableListOf<Side>()

    /** Registers [name], signs a new side in as them, writes their public profile and opens their socket. */
    suspend fun signUp(name: String): Side {
        val side = Side(galsaDex.signUp(name), name)
        sides += side
        side.firestore.collection("users").document(side.id).set(mapOf("displayName" to name))
        side.realtime.ensureConnected()
        awaitTrue { side.realtime.isConnected() }
        return side
    }

    /** Takes every stream still on air from earlier tests off the air. */
    suspend fun endAllStreams() {
        val streams = signUp("Cleaner").firestore.collection("live_streams")
        streams.get().documents.filter { it.getBoolean("isLive") == true }
            .forEach { streams.document(it.id).update(mapOf("isLive" to false)) }
    }

    fun close() {
        sides.forEach { it.close() }
        db.close()
    }

    inner class Side(auth: SdkAuthResponse, val name: String) {
        val id: String = auth.user.id
        private val storeJob = Job()
        private val session = LocalSessionProvider(
            PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + storeJob)) {
                File(context.filesDir, "session-${UUID.randomUUID()}.preferences_pb")
            },
        ).also { runBlocking { it.saveSession(auth.user.id, auth.token, auth.refreshToken) } }
        val realtime = GapZanRealtimeService(galsaDex, GalsaDexModule.provideMiniPush(galsaDex), session)
        val firestore = GapZanFirestore(GalsaDexModule.provideMiniFirestore(galsaDex), realtime)
        val source = LiveStreamsFirestoreDataSource(
            firestore, AuthUserContext(session, GapZanDatabaseModule.provideAppUserDao(db)),
        )
        val repository = LiveStreamsRepositoryImpl(source, session, DefaultDispatcherProvider(), moderation)
        val engine = LiveStreamWebRtcEngine(context, source, WebRtcIceServerProvider())
        val engagement = LiveEngagementLocalStore(context)
        val watchSession by lazy { LiveStreamSessionManager(repository, engine) }

        fun liveFeed() = LiveFeedViewModel(repository, engagement, watchSession, errors)

        fun goLive() = GoLiveViewModel(errors, repository, engagement, engine, watchSession, moderation)

        fun watch(streamId: String) =
            LiveWatchViewModel(errors, SavedStateHandle(mapOf("streamId" to streamId)), repository, engine)

        /**
         * Waits until the server has taken every subscription this side has sent. The socket delivers its frames in
         * order, but a subscribe can reach the server after the listener's first read, so a write in between is lost.
         * Once a write made after a probe listener's first read comes back through it, the subscribes before it count.
         */
        fun awaitSubscriptions() {
            val probe = firestore.collection("probes").document(id)
            val seen = AtomicLong(-1)
            val registration = probe.addSnapshotListener { doc, _ -> seen.set(doc?.getLong("n") ?: 0L) }
            try {
                awaitTrue { seen.get() >= 0 }
                // Only an event brings a read after the first one; a lost write is written again.
                awaitTrue {
                    runBlocking { probe.set(mapOf("n" to System.nanoTime())) }
                    (1..40).any { Thread.sleep(20); seen.get() > 0 }
                }
            } finally {
                registration.remove()
            }
        }

        /** The stream document as any reader sees it. */
        fun stored(streamId: String) = runBlocking { firestore.collection("live_streams").document(streamId).get() }

        fun close() {
            engine.stop()
            realtime.disconnect()
            storeJob.cancel()
        }
    }

    companion object {
        /** Collects a view model's one-off events from now on, in the view model's own scope. */
        fun <E> ViewModel.record(events: Flow<E>): List<E> =
            mutableListOf<E>().also { list -> viewModelScope.launch { events.collect { list += it } } }

        /** Runs the main looper (where view models and engines work) until [probe] gives a value, for up to 15 s. */
        fun <T : Any> awaitValue(state: () -> Any? = { null }, probe: () -> T?): T {
            val end = System.currentTimeMillis() + 15_000
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                probe()?.let { return it }
                check(System.currentTimeMillis() < end) { "timed out waiting; state: ${state()}" }
                Thread.sleep(20)
            }
        }

        fun awaitTrue(state: () -> Any? = { null }, probe: () -> Boolean) {
            awaitValue(state) { probe().takeIf { it } }
        }
    }
}
