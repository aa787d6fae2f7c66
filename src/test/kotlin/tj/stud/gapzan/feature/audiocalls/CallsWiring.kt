/*
 * Builds two or more independent copies of the calls features in one Robolectric process so a test
 * can place a real call between them. The constructor registers a front and a back camera with the
 * shadow camera manager. signUp then makes a Side, which owns its own preference file, realtime
 * socket, Firestore wrapper, data sources, repositories and WebRTC engines. The backend client,
 * database and error formatter are shared by every side. Tests build view models from a side's
 * factory methods and wait on them with awaitValue and awaitTrue, which drive the main looper.
 * close must run at the end so each side's engines, socket and store scope stop before the shared
 * database closes.
 */
package tj.stud.gapzan.feature.audiocalls

import android.app.Application
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galsadex.sdk.models.SdkAuthResponse
import java.io.File
import java.time.Duration
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import tj.stud.gapzan.core.common.dispatcher.DefaultDispatcherProvider
import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.data.calls.CallFeedbackPlayer
import tj.stud.gapzan.core.data.calls.IceCandidateBatcher
import tj.stud.gapzan.core.data.calls.IncomingCallPresentationTracker
import tj.stud.gapzan.core.data.di.GalsaDexModule
import tj.stud.gapzan.core.data.di.GapZanDatabaseModule
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.follow.FollowApiDataSource
import tj.stud.gapzan.core.data.follow.MutualFollowRecommendationsLoader
import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService
import tj.stud.gapzan.core.data.session.LocalSessionProvider
import tj.stud.gapzan.core.data.webrtc.WebRtcIceServerProvider
import tj.stud.gapzan.core.data.webrtc.WebRtcNetworkMonitor
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.audiocalls.data.remote.AudioCallsFirestoreDataSource
import tj.stud.gapzan.feature.audiocalls.data.repository.AudioCallsRepositoryImpl
import tj.stud.gapzan.feature.audiocalls.data.webrtc.WebRtcAudioCallEngine
import tj.stud.gapzan.feature.audiocalls.domain.usecase.AcceptAudioCallUseCase
import tj.stud.gapzan.feature.audiocalls.domain.usecase.EndAudioCallUseCase
import tj.stud.gapzan.feature.audiocalls.domain.usecase.RejectAudioCallUseCase
import tj.stud.gapzan.feature.audiocalls.domain.usecase.StartAudioCallUseCase
import tj.stud.gapzan.feature.audiocalls.domain.usecase.StartConferenceAudioCallUseCase
import tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.ActiveAudioCallViewModel
import tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.AudioCallIncomingHostViewModel
import tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.IncomingAudioCallViewModel
import tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.OutgoingAudioCallViewModel
import tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.OutgoingConferenceAudioCallViewModel
import tj.stud.gapzan.feature.videocalls.data.remote.VideoCallsFirestoreDataSource
import tj.stud.gapzan.feature.videocalls.data.repository.VideoCallsRepositoryImpl
import tj.stud.gapzan.feature.videocalls.data.webrtc.WebRtcVideoCallEngine
import tj.stud.gapzan.feature.videocalls.domain.usecase.AcceptVideoCallUseCase
import tj.stud.gapzan.feature.videocalls.domain.usecase.EndVideoCallUseCase
import tj.stud.gapzan.feature.videocalls.domain.usecase.RejectVideoCallUseCase
import tj.stud.gapzan.feature.videocalls.domain.usecase.StartConferenceVideoCallUseCase
import tj.stud.gapzan.feature.videocalls.domain.usecase.StartVideoCallUseCase
import tj.stud.gapzan.feature.videocalls.presentation.VideoCallSessionCoordinator
import tj.stud.gapzan.feature.videocalls.presentation.viewmodel.ActiveVideoCallViewModel
import tj.stud.gapzan.feature.videocalls.presentation.viewmodel.IncomingVideoCallViewModel
import tj.stud.gapzan.feature.videocalls.presentation.viewmodel.OutgoingConferenceVideoCallViewModel
import tj.stud.gapzan.feature.videocalls.presentation.viewmodel.OutgoingVideoCallViewModel
import tj.stud.gapzan.feature.videocalls.presentation.viewmodel.VideoCallIncomingHostViewModel
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.TestBackend.signUp

/**
 * The audio and video call features as the app wires them, against the test backend. Each [Side] is one user's
 * app (own session, realtime socket, data sources and WebRTC engines), so a call runs between two sides in one
 * test.
 */
internal class CallsWiring(val context: Application) {
    /**
     * One backend client for the whole wiring. Every side's sign-up, realtime service and
     * Firestore wrapper go through it; each user's identity comes from that side's own session
     * store.
     */
    val galsaDex = TestBackend.galsaDex()
    /**
     * A single database for all sides. Its app user DAO backs every side's AuthUserContext, so
     * close shuts it only after all sides have closed.
     */
    private val db = GapZanDatabaseModule.provideGapZanDatabase(context)
    private val errors = UserFacingErrorFormatter(context)
    /**
     * Every side made by signUp, kept so close can stop each one in the order they were created.
     */
    private val sides = mutableListOf<Side>()

    init {
        // A front and a back camera, as on a phone.
        val cameras = shadowOf(context.getSystemService(CameraManager::class.java))
        // forEachIndexed gives the front lens camera id "0" and the back lens camera id "1".
        listOf(CameraCharacteristics.LENS_FACING_FRONT, CameraCharacteristics.LENS_FACING_BACK).forEachIndexed { id, facing ->
            val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
            shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing)
            cameras.addCamera("$id", characteristics)
        }
    }

    /** Registers [name], signs a new side in as them and writes their public profile. */
    suspend fun signUp(name: String): Side {
        // Building the side saves its tokens and creates its services before anything is written,
        // so the profile write below goes out through the new user's own Firestore wrapper.
        val side = Side(galsaDex.signUp(name))
        sides += side
        // A lowercase copy of the name is stored next to it; for "Dilnoza" that is "dilnoza".
        side.firestore.collection("users").document(side.id)
            .set(mapOf("displayName" to name, "displayNameLower" to name.lowercase()))
        return side
    }

    /**
     * Sides close before the shared database, because each side's AuthUserContext reads that
     * database.
     */
    fun close() {
        sides.forEach { it.close() }
        db.close()
    }

    /**
     * One user's app instance. It is inner so it can reach the wiring's context, backend client,
     * database and error formatter.
     */
    inner class Side(auth: SdkAuthResponse) {
        val id: String = auth.user.id
        /**
         * Parent job of the preference store's IO scope; close cancels it to end that store's
         * coroutines.
         */
        private val storeJob = Job()
        /**
         * The random file name gives each side its own session store, so two sides in one process
         * never share tokens. runBlocking finishes saving the tokens before any service below
         * reads the session.
         */
        private val session = LocalSessionProvider(
            PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + storeJob)) {
                File(context.filesDir, "session-${UUID.randomUUID()}.preferences_pb")
            },
        ).also { runBlocking { it.saveSession(auth.user.id, auth.token, auth.refreshToken) } }
        /**
         * The socket is bound to this side's session, so it acts as this user.
         */
        val realtime = GapZanRealtimeService(galsaDex, GalsaDexModule.provideMiniPush(galsaDex), session)
        val firestore = GapZanFirestore(GalsaDexModule.provideMiniFirestore(galsaDex), realtime)
        private val user = AuthUserContext(session, GapZanDatabaseModule.provideAppUserDao(db))
        /**
         * One tracker is shared by this side's audio and video repositories and by both
         * incoming-host view models.
         */
        private val tracker = IncomingCallPresentationTracker()
        private val feedback = CallFeedbackPlayer(context)
        private val recommendations = MutualFollowRecommendationsLoader(FollowApiDataSource(galsaDex), session)

        /**
         * Audio and video each get their own IceCandidateBatcher, WebRtcIceServerProvider and
         * WebRtcNetworkMonitor, but they share this side's Firestore wrapper and realtime socket.
         */
        val audioSource = AudioCallsFirestoreDataSource(firestore, user, IceCandidateBatcher())
        val audio = AudioCallsRepositoryImpl(audioSource, DefaultDispatcherProvider(), session, tracker)
        val audioEngine = WebRtcAudioCallEngine(
            context, audioSource, WebRtcIceServerProvider(), WebRtcNetworkMonitor(context), realtime,
        )
        private val videoSource = VideoCallsFirestoreDataSource(firestore, user, IceCandidateBatcher())
        val video = VideoCallsRepositoryImpl(videoSource, DefaultDispatcherProvider(), session, tracker)
        val videoEngine = WebRtcVideoCallEngine(
            context, videoSource, WebRtcIceServerProvider(), WebRtcNetworkMonitor(context), realtime,
        )
        /**
         * activeVideo passes this single coordinator to every active video view model this side
         * creates.
         */
        val coordinator = VideoCallSessionCoordinator(video)

        /**
         * Each factory returns a fresh view model. Its SavedStateHandle carries the navigation
         * argument under the key the view model reads. The use cases are new on each call but wrap
         * the side's one repository.
         */
        fun outgoingAudio(otherUserId: String) = OutgoingAudioCallViewModel(
            errors, SavedStateHandle(mapOf("otherUserId" to otherUserId)), StartAudioCallUseCase(audio),
            EndAudioCallUseCase(audio), audio, feedback, audioEngine,
        )

        /**
         * Participant ids travel as one comma-joined string; for example, listOf("a", "b") becomes
         * "a,b".
         */
        fun conferenceAudio(participantIds: List<String>) = OutgoingConferenceAudioCallViewModel(
            SavedStateHandle(mapOf("participantIds" to participantIds.joinToString(","))),
            StartConferenceAudioCallUseCase(audio), EndAudioCallUseCase(audio), audio, feedback, audioEngine,
        )

        fun audioIncomingHost() = AudioCallIncomingHostViewModel(audio, tracker)

        fun incomingAudio(callId: String) = IncomingAudioCallViewModel(
            errors, SavedStateHandle(mapOf("callId" to callId)), audio, AcceptAudioCallUseCase(audio),
            RejectAudioCallUseCase(audio), feedback, audioEngine,
        )

        fun activeAudio(callId: String) = ActiveAudioCallViewModel(
            errors, context, SavedStateHandle(mapOf("callId" to callId)), audio, EndAudioCallUseCase(audio),
            audioEngine, feedback, recommendations,
        )

        fun outgoingVideo(otherUserId: String) = OutgoingVideoCallViewModel(
            SavedStateHandle(mapOf("otherUserId" to otherUserId)), StartVideoCallUseCase(video),
            EndVideoCallUseCase(video), video, feedback, videoEngine,
        )

        fun conferenceVideo(participantIds: List<String>) = OutgoingConferenceVideoCallViewModel(
            SavedStateHandle(mapOf("participantIds" to participantIds.joinToString(","))),
            StartConferenceVideoCallUseCase(video), EndVideoCallUseCase(video), video, feedback, videoEngine,
        )

        /**
         * Unlike the audio host, the video host also takes the side's engine.
         */
        fun videoIncomingHost() = VideoCallIncomingHostViewModel(video, tracker, videoEngine)

        fun incomingVideo(callId: String) = IncomingVideoCallViewModel(
            errors, SavedStateHandle(mapOf("callId" to callId)), video, AcceptVideoCallUseCase(video),
            RejectVideoCallUseCase(video), feedback, videoEngine,
        )

        fun activeVideo(callId: String) = ActiveVideoCallViewModel(
            context, SavedStateHandle(mapOf("callId" to callId)), errors, video, EndVideoCallUseCase(video),
            videoEngine, feedback, coordinator, recommendations,
        )

        /**
         * Waits until this side's realtime socket is open and has had a moment to subscribe, so its listeners see
         * the next write (a listener made before its socket is up only reads once).
         */
        fun awaitListening() {
            awaitTrue { realtime.isConnected() }
            // The wait is a fixed 300 ms of wall time after the socket connects. For example, if
            // it connects at t=1000 ms, the call returns once the clock reads at least 1300 ms,
            // checked in 20 ms rounds.
            val subscribed = System.currentTimeMillis() + 300
            awaitTrue { System.currentTimeMillis() >= subscribed }
        }

        /** The stored call document as the other side would read it. */
        suspend fun call(callId: String) = firestore.collection("calls").document(callId).get()

        fun close() {
            audioEngine.stop()
            videoEngine.stop()
            // The engines stop on the main looper; left queued, their signalling polls would run on.
            shadowOf(Looper.getMainLooper()).idle()
            // The socket is dropped only after the engines' queued stop work has run on the
            // looper; the store scope is cancelled last.
            realtime.disconnect()
            storeJob.cancel()
        }
    }

    /**
     * Polling helpers for call tests. They need no side or wiring, so they live in the companion.
     */
    companion object {
        /** Collects a view model's one-off events from now on, in the view model's own scope. */
        fun <E> ViewModel.record(events: Flow<E>): List<E> =
            mutableListOf<E>().also { list -> viewModelScope.launch { events.collect { list += it } } }

        /**
         * Runs the main looper (where view models and engines work) until [probe] gives a value, for up to 750
         * rounds of 20 ms; each round moves the looper's clock on as far as the wall clock.
         */
        fun <T : Any> awaitValue(state: () -> Any? = { null }, probe: () -> T?): T {
            // At most 750 rounds, each with a 20 ms sleep. A probe that never yields a value
            // therefore fails after at least 15 seconds of wall time.
            repeat(750) {
                // Idling comes first in each round, so tasks posted before or during the previous
                // round run before the probe reads state.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                // A non-null result ends the wait at once; the return leaves awaitValue from
                // inside the repeat lambda.
                probe()?.let { return it }
                Thread.sleep(20)
            }
            // state is read only to build this message; with the default lambda the message ends
            // in "state: null".
            error("timed out waiting; state: ${state()}")
        }

        fun awaitTrue(state: () -> Any? = { null }, probe: () -> Boolean) {
            // takeIf turns false into null so awaitValue keeps polling; true becomes a non-null
            // value that ends the wait.
            awaitValue(state) { probe().takeIf { it } }
        }
    }
}
