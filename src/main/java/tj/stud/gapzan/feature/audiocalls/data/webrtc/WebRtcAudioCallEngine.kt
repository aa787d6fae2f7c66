/*
 * Runs one-to-one WebRTC audio calls and per-peer conference links, with signaling stored through
 * AudioCallsFirestoreDataSource. The one-to-one path goes start → startInternal and builds a
 * single PeerConnection. Offer, answer and ICE then flow through observeCall plus a polling loop,
 * and stalls are handled by watchdogs, ICE restarts and forced relay transport. The conference
 * paths keep one PeerConnection per remote user id, each with its own maps for applied SDP, ICE,
 * pending candidates and reconnect timers. Connection state is changed on the main looper via
 * runOnWebRtcThread; ICE-server and Firestore calls run on an IO scope and hop back.
 * liveGeneration stops stale async starts, and stopInternal clears the call state so the singleton
 * can serve the next call.
 */
package tj.stud.gapzan.feature.audiocalls.data.webrtc

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpReceiver
import org.webrtc.RtpSender
import org.webrtc.RtpTransceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.audio.JavaAudioDeviceModule
import timber.log.Timber
import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService
import tj.stud.gapzan.core.data.webrtc.CallConnectionState
import tj.stud.gapzan.core.data.webrtc.WebRtcBandwidthPolicy
import tj.stud.gapzan.core.data.webrtc.WebRtcCallAdaptation
import tj.stud.gapzan.core.data.webrtc.WebRtcIceRecovery
import tj.stud.gapzan.core.data.webrtc.WebRtcIceServerProvider
import tj.stud.gapzan.core.data.webrtc.WebRtcNetworkMonitor
import tj.stud.gapzan.core.data.webrtc.WebRtcNetworkPolicy
import tj.stud.gapzan.core.data.webrtc.WebRtcRtcConfiguration
import tj.stud.gapzan.core.data.webrtc.WebRtcStatsMonitor
import tj.stud.gapzan.feature.audiocalls.data.remote.AudioCallsFirestoreDataSource
import tj.stud.gapzan.feature.audiocalls.domain.model.CallSession

/**
 * One injected instance holds the state of at most one active call, named by activeCallId, plus
 * any conference peers. Public methods can be called from any thread because they post their work
 * to the main looper.
 */
@Singleton
class WebRtcAudioCallEngine @Inject constructor(
    @ApplicationContext private val context: Context,
    internal val firestore: AudioCallsFirestoreDataSource,
    internal val iceServerProvider: WebRtcIceServerProvider,
    private val networkMonitor: WebRtcNetworkMonitor,
    private val realtimeService: GapZanRealtimeService,
) {
    /**
     * SupervisorJob keeps a failed Firestore or ICE-server coroutine from cancelling sibling
     * launches. Most launches also wrap their work in runCatching, so errors are swallowed rather
     * than propagated.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Every delayed timer is posted to this main-looper handler: watchdogs, relay and callee
     * fallbacks, conference teardowns. runOnWebRtcThread posts here too, so the mutable fields
     * below are read and written from that one thread.
     */
    private val webRtcHandler = Handler(Looper.getMainLooper())
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private var factory: PeerConnectionFactory? = null
    private var peerConnection: PeerConnection? = null
    private var audioSource: AudioSource? = null
    private var audioTrack: AudioTrack? = null
    private var mainAudioSender: RtpSender? = null
    internal var activeCallId: String? = null
    internal var isCaller = false
    private var unsubscribe: (() -> Unit)? = null
    private var isOnHold = false
    private var isMuted = false
    private var isSpeakerOn = false
    private var iceRestartCount = 0
    private var checkingWatchdog: Runnable? = null
    private var callStartedAtMs = 0L
    private var storedRemoteOfferSdp: String? = null
    /**
     * Holds the optimized list from the last start, conference join or restart. It is reused when
     * a PeerConnection is rebuilt after renegotiation, restart or a conference reconnect.
     * stopInternal empties it, which makes connectConferencePeer resolve servers again.
     */
    internal var cachedIceServers: List<PeerConnection.IceServer> = emptyList()
    private var audioFocusRequest: AudioFocusRequest? = null
    /**
     * Tracks the current audio quality level. The second argument is the index of the last entry
     * in AUDIO_BITRATE_TIERS_BPS. The level is reset to the network-based initial level on every
     * start and stop.
     */
    private var callAdaptation = WebRtcCallAdaptation(
        WebRtcBandwidthPolicy.initialAudioLevel(context),
        WebRtcBandwidthPolicy.AUDIO_BITRATE_TIERS_BPS.lastIndex,
    )
    private var adaptationJob: Job? = null
    private var forceRelayTransport = false
    private var conferenceJoinMode = false
    private var localUserId: String? = null
    /**
     * Every conference map below is keyed by the remote peer's user id. tearDownConferencePeer
     * removes one key from all of them, and stopInternal clears them all.
     */
    private val conferencePeerConnections = mutableMapOf<String, PeerConnection>()
    private val conferencePeerUnsubs = mutableMapOf<String, () -> Unit>()
    private val conferencePeerAppliedOffer = mutableMapOf<String, String?>()
    private val conferencePeerAppliedAnswer = mutableMapOf<String, String?>()
    private val conferencePeerAppliedIce = mutableMapOf<String, MutableSet<String>>()
    private val conferencePeerRemoteSet = mutableMapOf<String, Boolean>()
    private val conferencePeerPendingIce = mutableMapOf<String, MutableList<IceCandidate>>()
    private val conferencePeerTeardownRunnables = mutableMapOf<String, Runnable>()
    /**
     * Maps a peer to the pair (callId, myUserId), so a teardown timer can rebuild the link without
     * the original arguments. It is kept across a reconnect when keepContext is true.
     */
    private val conferencePeerContext = mutableMapOf<String, Pair<String, String>>()
    /**
     * Counts rebuilds since the last CONNECTED or COMPLETED state. Once it reaches
     * MAX_CONFERENCE_PEER_RECONNECTS, the next failure removes the peer for good.
     */
    private val conferencePeerReconnectAttempts = mutableMapOf<String, Int>()
    private val conferencePeerCheckingRunnables = mutableMapOf<String, Runnable>()
    /**
     * Set by performIceRestart. While true, a snapshot whose answerSdp still equals
     * lastStaleAnswerSdp is skipped, because that answer belongs to the connection that was just
     * closed.
     */
    private var awaitingFreshAnswer = false
    private var lastStaleAnswerSdp: String? = null
    /**
     * Holds the iceRestartRequestedAt value last acted on by the caller. Each request timestamp
     * therefore triggers recovery once, even though every snapshot and poll repeats it.
     */
    private var lastHandledIceRestartRequestAt = 0L
    /**
     * True from the start of a restart until the rebuilt connection is created, or until the
     * callee fallback fires. While it is set, recoverIceConnection and the network monitor do
     * nothing.
     */
    @Volatile
    var isIceRetrying = false
        private set

    /**
     * Snapshots carry the full candidate list every time, so each serialized string is recorded
     * here. A candidate is applied only on its first appearance.
     */
    private val appliedIce = linkedSetOf<String>()
    /**
     * Remote candidates that arrive before remoteDescriptionSet is true wait here. flushPendingIce
     * adds them once setRemoteDescription succeeds.
     */
    private val pendingRemoteIce = mutableListOf<IceCandidate>()
    /**
     * Kept so setOnHold can silence every incoming track. It is cleared on restarts because the
     * old connection's tracks go away with it.
     */
    private val remoteAudioTracks = linkedSetOf<MediaStreamTrack>()

    /**
     * Raw ICE state of the main connection, or in conference mode the best state across peers. UI
     * code observes it read-only.
     */
    private val _iceConnectionState = MutableStateFlow(PeerConnection.IceConnectionState.NEW)
    val iceConnectionState: StateFlow<PeerConnection.IceConnectionState> = _iceConnectionState.asStateFlow()

    /**
     * Higher-level call status. In one-to-one mode updateCallConnectionState derives it from ICE
     * state, the retry flag and the restart cap.
     */
    private val _callConnectionState = MutableStateFlow(CallConnectionState.IDLE)
    val callConnectionState: StateFlow<CallConnectionState> = _callConnectionState.asStateFlow()

    /** Bump before async ICE fetch so a stale [start] cannot tear down a newer call. */
    @Volatile
    private var liveGeneration = 0L

    /**
     * Warms up the factory on the main looper, ignoring any error, and starts an ICE-server
     * prefetch. A later start can then skip the first-time factory cost.
     */
    fun prepare() {
        runOnWebRtcThread {
            runCatching { ensureFactory() }
        }
        iceServerProvider.prefetch()
    }

    /**
     * Bumping the generation before the async ICE lookup invalidates older requests. For example,
     * start(A) then start(B) gives generations 1 and 2; A's coroutine sees 1 ≠ 2 on the main
     * looper and returns without touching B. stopInternal runs before startInternal so any
     * previous call is torn down first.
     */
    fun start(callId: String, isCaller: Boolean) {
        conferenceJoinMode = false
        iceServerProvider.prefetch()
        val generation = ++liveGeneration
        scope.launch {
            val iceServers = runCatching { iceServerProvider.resolveIceServers() }
                .getOrElse { iceServerProvider.immediateIceServers() }
            // A failed fetch yields null and is simply skipped. Fetching up front means an offer
            // or answer already in Firestore is applied before the first listener event arrives.
            val initialSession = runCatching { firestore.getCall(callId) }.getOrNull()
            runOnWebRtcThread {
                if (generation != liveGeneration) {
                    return@runOnWebRtcThread
                }
                stopInternal()
                startInternal(callId, isCaller, iceServers)
                initialSession?.let { handleCallUpdate(it) }
                // After handleCallUpdate, this copies the connection's live ICE state into the
                // flow in case it moved before any observer callback did.
                publishRuntimeConnectionState()
            }
        }
    }

    /**
     * The order matters. The factory must exist before the PeerConnection, the PeerConnection
     * before the local track is added to it, and both before the listener and poll, because
     * handleCallUpdate writes into peerConnection. Any exception is logged and followed by
     * stopInternal.
     */
    private fun startInternal(
        callId: String,
        isCaller: Boolean,
        iceServers: List<PeerConnection.IceServer>,
    ) {
        try {
            activeCallId = callId
            this.isCaller = isCaller
            awaitingFreshAnswer = false
            lastStaleAnswerSdp = null
            // Relay-only mode is decided once per start from the network policy. It shapes the ICE
            // server list, the RTC configuration and whether the caller holds its offer for a
            // relay candidate.
            forceRelayTransport = WebRtcNetworkPolicy.requiresTurnRelay(context)
            cachedIceServers = WebRtcNetworkPolicy.optimizeIceServers(
                context,
                iceServers,
                forceRelayTransport,
            )
            callStartedAtMs = System.currentTimeMillis()
            iceRestartCount = 0
            Timber.i(
                "WebRTC audio call=%s cellular=%s relayOnly=%s",
                callId,
                WebRtcNetworkPolicy.isOnCellular(context),
                forceRelayTransport,
            )
            // The quality level restarts at the network-based initial value, so a previous call's
            // degraded level is not carried over.
            callAdaptation.reset(WebRtcBandwidthPolicy.initialAudioLevel(context))
            storedRemoteOfferSdp = null
            appliedOfferSdp = null
            appliedAnswerSdp = null
            _iceConnectionState.value = PeerConnection.IceConnectionState.NEW
            _callConnectionState.value = CallConnectionState.CONNECTING
            requestCallAudioFocus()
            audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
            // Calls start on the speakerphone. The ICE observer switches it on again each time the
            // connection reaches CONNECTED or COMPLETED.
            setSpeakerphoneInternal(true)

            ensureFactory()
            createPeerConnection(cachedIceServers)
            addLocalAudioTrack()
            startAdaptationMonitor()

            // Three sources feed signaling: the real-time listener, the periodic poll and the
            // network monitor. Duplicate deliveries are harmless because handleCallUpdate compares
            // against the applied SDP and appliedIce.
            unsubscribe = firestore.observeCall(callId) { session -> onCallUpdate(session) }
            startSignalingPoll(callId)
            startNetworkMonitor()

            // Only the caller makes the first offer. The callee waits for offerSdp to appear in
            // handleCallUpdate and answers it.
            if (isCaller) {
                scheduleCallerOffer()
            }
            Timber.i("WebRTC audio started call=%s caller=%s iceServers=%d", callId, isCaller, iceServers.size)
        } catch (t: Throwable) {
            Timber.e(t, "WebRTC audio start failed call=%s", callId)
            _callConnectionState.value = CallConnectionState.FAILED
            stopInternal()
        }
    }

    /**
     * Unlike start, this does not call stopInternal, so an existing local track and earlier
     * conference peers are kept. ensurePeerLink runs before connecting so the link record exists
     * when the observer and getPeerLink read it.
     */
    fun startConferenceJoin(callId: String, peerUserId: String, myUserId: String) {
        conferenceJoinMode = true
        localUserId = myUserId
        iceServerProvider.prefetch()
        val generation = ++liveGeneration
        scope.launch {
            val rawIceServers = runCatching { iceServerProvider.resolveIceServers() }
                .getOrElse { iceServerProvider.immediateIceServers() }
            runCatching { firestore.ensurePeerLink(callId, myUserId, peerUserId) }
            runOnWebRtcThread {
                if (generation != liveGeneration) {
                    return@runOnWebRtcThread
                }
                activeCallId = callId
                val iceServers = optimizeConferenceIceServers(rawIceServers)
                callStartedAtMs = System.currentTimeMillis()
                iceRestartCount = 0
                _iceConnectionState.value = PeerConnection.IceConnectionState.NEW
                _callConnectionState.value = CallConnectionState.CONNECTING
                requestCallAudioFocus()
                audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
                setSpeakerphoneInternal(true)

                ensureFactory()
                // When no one-to-one PeerConnection exists, the new track is created but added to
                // no connection here. connectConferencePeerInternal adds it to each peer
                // connection it builds.
                if (audioTrack == null) addLocalAudioTrack()
                startNetworkMonitor()
                connectConferencePeerInternal(callId, peerUserId, myUserId, iceServers)
            }
        }
    }

    /** Adds a PeerConnection for another peer to an already-running conference. */
    fun connectConferencePeer(callId: String, peerUserId: String, myUserId: String) {
        // A peer in NEW, CHECKING, CONNECTED, COMPLETED or DISCONNECTED counts as present and is
        // left alone. Only a missing, FAILED or CLOSED connection is rebuilt.
        if (hasConferencePeer(peerUserId)) return
        localUserId = myUserId
        // The generation is read, not bumped. A later stop or start cancels this request, but this
        // request does not cancel other pending ones.
        val generation = liveGeneration
        scope.launch {
            // Servers cached by the conference join are reused when present. A fresh lookup
            // happens only when the cache is empty, for example after a stop.
            var iceServers = cachedIceServers
            if (iceServers.isEmpty()) {
                iceServers = runCatching { iceServerProvider.resolveIceServers() }
                    .getOrElse { iceServerProvider.immediateIceServers() }
            }
            iceServers = optimizeConferenceIceServers(iceServers)
            runCatching { firestore.ensurePeerLink(callId, myUserId, peerUserId) }
            runOnWebRtcThread {
                if (generation != liveGeneration) return@runOnWebRtcThread
                if (activeCallId == null) activeCallId = callId
                ensureFactory()
                ensureLocalAudioTrackOnly()
                connectConferencePeerInternal(callId, peerUserId, myUserId, iceServers)
            }
        }
    }

    /**
     * The map is read directly, without posting to the main looper.
     */
    fun hasConferencePeer(peerUserId: String): Boolean {
        val pc = conferencePeerConnections[peerUserId] ?: return false
        val state = pc.iceConnectionState()
        return state != PeerConnection.IceConnectionState.FAILED &&
            state != PeerConnection.IceConnectionState.CLOSED
    }

    /**
     * Has side effects. It updates forceRelayTransport and cachedIceServers, which later peer
     * configurations and reconnect timers reuse.
     */
    private fun optimizeConferenceIceServers(
        iceServers: List<PeerConnection.IceServer>,
    ): List<PeerConnection.IceServer> {
        forceRelayTransport = WebRtcNetworkPolicy.requiresTurnRelay(context)
        cachedIceServers = WebRtcNetworkPolicy.optimizeIceServers(
            context,
            iceServers,
            forceRelayTransport,
        )
        Timber.i(
            "WebRTC audio conference ICE cellular=%s relayOnly=%s servers=%d",
            WebRtcNetworkPolicy.isOnCellular(context),
            forceRelayTransport,
            cachedIceServers.size,
        )
        return cachedIceServers
    }

    fun stop() {
        // The bump comes before posting, so a start coroutine still resolving ICE servers gives up
        // instead of starting a call after this stop.
        ++liveGeneration
        runOnWebRtcThread { stopInternal() }
    }

    fun setMuted(muted: Boolean) {
        runOnWebRtcThread {
            isMuted = muted
            // While on hold the local track stays disabled. Mute changes made during hold are
            // applied when the call resumes.
            if (!isOnHold) {
                audioTrack?.setEnabled(!muted)
            }
        }
    }

    fun setSpeakerphoneOn(enabled: Boolean) {
        runOnWebRtcThread { setSpeakerphoneInternal(enabled) }
    }

    /**
     * The local track is enabled only when neither on hold nor muted. For example, with isMuted
     * true, leaving hold keeps the microphone off. Remote tracks are disabled so nothing plays
     * while on hold.
     */
    fun setOnHold(hold: Boolean) {
        runOnWebRtcThread {
            isOnHold = hold
            audioTrack?.setEnabled(!hold && !isMuted)
            remoteAudioTracks.forEach { track -> track.setEnabled(!hold) }
        }
    }

    /**
     * isSpeakerOn mirrors the value written to AudioManager's deprecated speakerphone flag.
     */
    private fun setSpeakerphoneInternal(enabled: Boolean) {
        isSpeakerOn = enabled
        @Suppress("DEPRECATION")
        audioManager.isSpeakerphoneOn = enabled
    }

    /**
     * Tears down conference peers first, then timers, jobs and listeners, then the main connection
     * and local media, and finally restores audio routing. The early return applies only when no
     * call id, main connection, factory or conference connection exists.
     */
    private fun stopInternal() {
        if (activeCallId == null && peerConnection == null && factory == null &&
            conferencePeerConnections.isEmpty()
        ) {
            return
        }
        isIceRetrying = false
        conferencePeerUnsubs.values.forEach { it() }
        conferencePeerUnsubs.clear()
        conferencePeerConnections.values.forEach { it.close() }
        conferencePeerConnections.clear()
        conferencePeerAppliedOffer.clear()
        conferencePeerAppliedAnswer.clear()
        conferencePeerAppliedIce.clear()
        conferencePeerRemoteSet.clear()
        conferencePeerPendingIce.clear()
        // Pending runnables are removed from the handler so they cannot fire against the next
        // call's state.
        conferencePeerTeardownRunnables.values.forEach { webRtcHandler.removeCallbacks(it) }
        conferencePeerTeardownRunnables.clear()
        conferencePeerCheckingRunnables.values.forEach { webRtcHandler.removeCallbacks(it) }
        conferencePeerCheckingRunnables.clear()
        conferencePeerContext.clear()
        conferencePeerReconnectAttempts.clear()
        conferenceJoinMode = false
        localUserId = null
        cancelCheckingWatchdog()
        cancelCalleeRestartFallback()
        cancelRelayOfferFallback()
        callerOfferAwaitingRelay = false
        adaptationJob?.cancel()
        adaptationJob = null
        callAdaptation.reset(WebRtcBandwidthPolicy.initialAudioLevel(context))
        signalingPollJob?.cancel()
        signalingPollJob = null
        networkMonitor.stop()
        forceRelayTransport = false
        unsubscribe?.invoke()
        unsubscribe = null
        // The connection is closed before the track and source it used are disposed.
        peerConnection?.close()
        peerConnection = null
        mainAudioSender = null
        audioTrack?.dispose()
        audioTrack = null
        audioSource?.dispose()
        audioSource = null
        remoteAudioTracks.clear()
        activeCallId = null
        appliedOfferSdp = null
        appliedAnswerSdp = null
        remoteDescriptionSet = false
        isOnHold = false
        isMuted = false
        isSpeakerOn = false
        iceRestartCount = 0
        storedRemoteOfferSdp = null
        cachedIceServers = emptyList()
        appliedIce.clear()
        pendingRemoteIce.clear()
        lastHandledIceRestartRequestAt = 0L
        // Sets CLOSED and ENDED last, so observers see the final state after all resources are
        // released.
        _iceConnectionState.value = PeerConnection.IceConnectionState.CLOSED
        _callConnectionState.value = CallConnectionState.ENDED
        abandonCallAudioFocus()
        // The mode is put back to normal only if it is still in communication mode. A mode changed
        // meanwhile by something else is left as is.
        if (audioManager.mode == AudioManager.MODE_IN_COMMUNICATION) {
            audioManager.mode = AudioManager.MODE_NORMAL
        }
        @Suppress("DEPRECATION")
        audioManager.isSpeakerphoneOn = false
    }

    /**
     * On API 26 and later, a voice-communication AudioFocusRequest is built and kept, so
     * abandonCallAudioFocus can release that same request. Older versions use the stream-based
     * call with no listener. The grant result is not checked.
     */
    private fun requestCallAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val focusReq = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build(),
                )
                .build()
            audioFocusRequest = focusReq
            audioManager.requestAudioFocus(focusReq)
        } else {
            @Suppress("DEPRECATION")
            audioManager.requestAudioFocus(
                null,
                AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN,
            )
        }
    }

    /**
     * Releases the request stored by requestCallAudioFocus. With none stored on newer APIs, only
     * the field is cleared.
     */
    private fun abandonCallAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioFocusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
            audioFocusRequest = null
        } else {
            @Suppress("DEPRECATION")
            audioManager.abandonAudioFocus(null)
        }
    }

    /**
     * Idempotent. Initialization and the audio device module, with hardware echo cancelling and
     * noise suppression, are built once. stopInternal never releases the factory, so it is reused
     * by later calls.
     */
    private fun ensureFactory() {
        if (factory != null) return
        val initOptions = PeerConnectionFactory.InitializationOptions.builder(context)
            .setEnableInternalTracer(false)
            .createInitializationOptions()
        PeerConnectionFactory.initialize(initOptions)
        val audioDeviceModule = JavaAudioDeviceModule.builder(context)
            .setUseHardwareAcousticEchoCanceler(true)
            .setUseHardwareNoiseSuppressor(true)
            .createAudioDeviceModule()
        factory = PeerConnectionFactory.builder()
            .setAudioDeviceModule(audioDeviceModule)
            .createPeerConnectionFactory()
    }

    /**
     * Observer callbacks arrive on WebRTC's own threads. The ones that change call state post to
     * the main looper and first check that the connection is still the current one.
     */
    private fun createPeerConnection(iceServers: List<PeerConnection.IceServer>) {
        val config = PeerConnection.RTCConfiguration(iceServers).apply {
            WebRtcRtcConfiguration.apply(this, forceRelayTransport, WebRtcNetworkPolicy.isOnCellular(context))
        }
        // Lets a posted callback tell whether its connection is still the current one.
        var connectionRef: PeerConnection? = null
        // If the factory is null, peerConnection stays null and the later calls through ?. do
        // nothing.
        peerConnection = factory?.createPeerConnection(config, object : PeerConnection.Observer {
            override fun onIceCandidate(candidate: IceCandidate?) {
                candidate ?: return
                // Reads the candidate type from the SDP text: a "typ relay" token marks a TURN
                // relay candidate, "typ srflx" a server-reflexive one. Anything else is logged as
                // host.
                val kind = when {
                    candidate.sdp.contains("typ relay") -> "relay"
                    candidate.sdp.contains("typ srflx") -> "srflx"
                    else -> "host"
                }
                Timber.d("Local ICE candidate: %s", kind)
                // The first relay candidate releases a caller offer that scheduleCallerOffer is
                // holding.
                if (kind == "relay") {
                    maybeSendCallerOfferAfterRelay()
                }
                // The candidate is stored under the caller or callee side according to isCaller.
                // The other end reads the opposite list in handleCallUpdate.
                val callId = activeCallId ?: return
                scope.launch {
                    runCatching { firestore.addIceCandidate(callId, isCaller, serializeIce(candidate)) }
                }
            }

            override fun onSignalingChange(state: PeerConnection.SignalingState?) {}
            // Maps each ICE state to an action. CHECKING and DISCONNECTED arm the watchdog,
            // success cancels the watchdog and callee fallback, and FAILED goes straight to
            // recovery. In the non-success cases the bitrate is re-sent for whatever level
            // callAdaptation now reports.
            override fun onIceConnectionChange(state: PeerConnection.IceConnectionState?) = runOnWebRtcThread {
                // A change from a connection already replaced or stopped is dropped.
                if (peerConnection !== connectionRef) return@runOnWebRtcThread
                val iceState = state ?: PeerConnection.IceConnectionState.NEW
                _iceConnectionState.value = iceState
                callAdaptation.onIceState(iceState)
                updateCallConnectionState()

                when (iceState) {
                    PeerConnection.IceConnectionState.CHECKING -> {
                        scheduleCheckingWatchdog()
                        applyQualityLevel(callAdaptation.currentLevel)
                    }
                    PeerConnection.IceConnectionState.CONNECTED,
                    PeerConnection.IceConnectionState.COMPLETED,
                    -> {
                        isIceRetrying = false
                        cancelCheckingWatchdog()
                        cancelCalleeRestartFallback()
                        setSpeakerphoneInternal(true)
                    }
                    PeerConnection.IceConnectionState.DISCONNECTED -> {
                        scheduleCheckingWatchdog()
                        applyQualityLevel(callAdaptation.currentLevel)
                    }
                    PeerConnection.IceConnectionState.FAILED -> {
                        cancelCheckingWatchdog()
                        applyQualityLevel(callAdaptation.currentLevel)
                        recoverIceConnection("ICE_FAILED")
                    }
                    else -> Unit
                }
            }

            // Loss of incoming media is passed to callAdaptation. When receiving stops, the
            // possibly lowered level is applied at once rather than waiting for the next stats
            // round.
            override fun onIceConnectionReceivingChange(receiving: Boolean) {
                callAdaptation.onMediaReceiving(receiving)
                if (!receiving) {
                    applyQualityLevel(callAdaptation.currentLevel)
                }
            }
            override fun onIceGatheringChange(state: PeerConnection.IceGatheringState?) {}
            override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>?) {}
            override fun onAddStream(stream: MediaStream?) {}
            override fun onRemoveStream(stream: MediaStream?) {}
            override fun onDataChannel(channel: DataChannel?) {}
            override fun onRenegotiationNeeded() {
                // Only the caller reacts to renegotiation, so the two sides never send crossing
                // offers. Before the first answer the explicitly sent offer already covers it.
                if (isCaller && remoteDescriptionSet) createOffer()
            }

            // onAddTrack and onTrack can report the same track. remoteAudioTracks is a set, so
            // registering it twice has no effect.
            override fun onAddTrack(receiver: RtpReceiver?, mediaStreams: Array<out MediaStream>?) {
                runOnWebRtcThread { registerRemoteAudio(receiver?.track()) }
            }

            override fun onTrack(transceiver: RtpTransceiver?) {
                runOnWebRtcThread { registerRemoteAudio(transceiver?.receiver?.track()) }
            }
        })
        connectionRef = peerConnection
    }

    /**
     * Non-audio tracks are ignored. A track that arrives during hold starts disabled, so it stays
     * silent until resume.
     */
    private fun registerRemoteAudio(track: MediaStreamTrack?) {
        if (track != null && track.kind() == MediaStreamTrack.AUDIO_TRACK_KIND) {
            remoteAudioTracks.add(track)
            track.setEnabled(!isOnHold)
            Timber.d("Remote audio track registered")
        }
    }

    /**
     * In conference mode both flows are recomputed from all peers. In one-to-one mode only the raw
     * ICE flow is refreshed.
     */
    private fun publishRuntimeConnectionState() {
        if (conferenceJoinMode) {
            publishConferenceConnectionState()
        } else {
            peerConnection?.iceConnectionState()?.let { iceState ->
                _iceConnectionState.value = iceState
            }
        }
    }

    /**
     * Publishes the best state across peers. For example, peers in FAILED and CONNECTED give
     * CONNECTED, and the call counts as connected. Peers in NEW and DISCONNECTED give NEW,
     * reported as CONNECTING. With no peers the flows keep their previous values.
     */
    private fun publishConferenceConnectionState() {
        val states = conferencePeerConnections.values.map { it.iceConnectionState() }
        val best = states.minByOrNull { iceStatePriority(it) } ?: return
        _iceConnectionState.value = best
        _callConnectionState.value = when (best) {
            PeerConnection.IceConnectionState.CONNECTED,
            PeerConnection.IceConnectionState.COMPLETED,
            -> CallConnectionState.CONNECTED
            PeerConnection.IceConnectionState.FAILED -> CallConnectionState.FAILED
            else -> CallConnectionState.CONNECTING
        }
    }

    /**
     * Lower numbers rank better: CONNECTED before COMPLETED before CHECKING, down to CLOSED.
     */
    private fun iceStatePriority(state: PeerConnection.IceConnectionState): Int = when (state) {
        PeerConnection.IceConnectionState.CONNECTED -> 0
        PeerConnection.IceConnectionState.COMPLETED -> 1
        PeerConnection.IceConnectionState.CHECKING -> 2
        PeerConnection.IceConnectionState.NEW -> 3
        PeerConnection.IceConnectionState.DISCONNECTED -> 4
        PeerConnection.IceConnectionState.FAILED -> 5
        PeerConnection.IceConnectionState.CLOSED -> 6
    }

    /**
     * At most one timer per peer. After CONFERENCE_PEER_FAILED_TEARDOWN_MS it rebuilds the link
     * while attempts < MAX_CONFERENCE_PEER_RECONNECTS, otherwise it removes the peer. With the
     * limit of 2, attempts 0 and 1 rebuild, and the failure seen at 2 tears down for good. A
     * CONNECTED state in between resets the count.
     */
    private fun scheduleConferencePeerTeardown(peerUserId: String) {
        if (conferencePeerTeardownRunnables.containsKey(peerUserId)) return
        val runnable = Runnable {
            conferencePeerTeardownRunnables.remove(peerUserId)
            val ctx = conferencePeerContext[peerUserId]
            val attempts = conferencePeerReconnectAttempts[peerUserId] ?: 0
            if (ctx != null && attempts < MAX_CONFERENCE_PEER_RECONNECTS) {
                conferencePeerReconnectAttempts[peerUserId] = attempts + 1
                val (callId, myUserId) = ctx
                // The generation is captured when the timer fires. A stop during the resetPeerLink
                // call therefore cancels the rebuild.
                val generation = liveGeneration
                scope.launch {
                    runCatching { firestore.resetPeerLink(callId, myUserId, peerUserId) }
                    runOnWebRtcThread {
                        if (generation != liveGeneration) return@runOnWebRtcThread
                        // keepContext keeps the call context and the attempt count, so the rebuilt
                        // connection can still reconnect or give up.
                        tearDownConferencePeer(peerUserId, keepContext = true)
                        connectConferencePeerInternal(callId, peerUserId, myUserId, cachedIceServers)
                    }
                }
            } else {
                conferencePeerReconnectAttempts.remove(peerUserId)
                tearDownConferencePeer(peerUserId)
            }
        }
        conferencePeerTeardownRunnables[peerUserId] = runnable
        webRtcHandler.postDelayed(runnable, CONFERENCE_PEER_FAILED_TEARDOWN_MS)
    }

    private fun cancelConferencePeerTeardown(peerUserId: String) {
        conferencePeerTeardownRunnables.remove(peerUserId)?.let { webRtcHandler.removeCallbacks(it) }
    }

    /**
     * Re-arms on each NEW or CHECKING report. If the peer is still NEW, CHECKING or DISCONNECTED
     * when the timeout from iceCheckingWatchdogMs elapses, the teardown timer is scheduled. So a
     * stalled peer is reconnected or dropped after that timeout plus
     * CONFERENCE_PEER_FAILED_TEARDOWN_MS.
     */
    private fun scheduleConferencePeerCheckingWatchdog(peerUserId: String) {
        cancelConferencePeerCheckingWatchdog(peerUserId)
        val onCellular = WebRtcNetworkPolicy.isOnCellular(context)
        val watchdogMs = WebRtcRtcConfiguration.iceCheckingWatchdogMs(forceRelayTransport, onCellular)
        val runnable = Runnable {
            conferencePeerCheckingRunnables.remove(peerUserId)
            val pc = conferencePeerConnections[peerUserId] ?: return@Runnable
            when (pc.iceConnectionState()) {
                PeerConnection.IceConnectionState.CHECKING,
                PeerConnection.IceConnectionState.NEW,
                PeerConnection.IceConnectionState.DISCONNECTED,
                -> scheduleConferencePeerTeardown(peerUserId)
                else -> Unit
            }
        }
        conferencePeerCheckingRunnables[peerUserId] = runnable
        webRtcHandler.postDelayed(runnable, watchdogMs)
    }

    private fun cancelConferencePeerCheckingWatchdog(peerUserId: String) {
        conferencePeerCheckingRunnables.remove(peerUserId)?.let { webRtcHandler.removeCallbacks(it) }
    }

    /**
     * Cancels the peer's timers before closing, so none fires for a connection that no longer
     * exists. The aggregate state is then republished without this peer.
     */
    internal fun tearDownConferencePeer(peerUserId: String, keepContext: Boolean = false) {
        cancelConferencePeerTeardown(peerUserId)
        cancelConferencePeerCheckingWatchdog(peerUserId)
        conferencePeerUnsubs.remove(peerUserId)?.invoke()
        conferencePeerConnections.remove(peerUserId)?.close()
        conferencePeerAppliedOffer.remove(peerUserId)
        conferencePeerAppliedAnswer.remove(peerUserId)
        conferencePeerAppliedIce.remove(peerUserId)
        conferencePeerRemoteSet.remove(peerUserId)
        conferencePeerPendingIce.remove(peerUserId)
        if (!keepContext) {
            conferencePeerContext.remove(peerUserId)
            conferencePeerReconnectAttempts.remove(peerUserId)
        }
        publishRuntimeConnectionState()
    }

    /**
     * One local track is shared by the main connection and every conference peer; an existing
     * source is reused. The mandatory constraints ask for echo cancellation, automatic gain
     * control and noise suppression. mainAudioSender stays null when there is no main connection.
     */
    private fun ensureLocalAudioTrackOnly() {
        if (audioTrack != null) return
        val constraints = MediaConstraints().apply {
            mandatory.add(MediaConstraints.KeyValuePair("googEchoCancellation", "true"))
            mandatory.add(MediaConstraints.KeyValuePair("googAutoGainControl", "true"))
            mandatory.add(MediaConstraints.KeyValuePair("googNoiseSuppression", "true"))
        }
        if (audioSource == null) {
            audioSource = factory?.createAudioSource(constraints)
        }
        audioTrack = factory?.createAudioTrack("gapzan_audio", audioSource)?.apply {
            setEnabled(true)
        }
        mainAudioSender = peerConnection?.addTrack(audioTrack, listOf("gapzan_stream"))
        applyQualityLevel(callAdaptation.currentLevel)
    }

    private fun addLocalAudioTrack() {
        ensureLocalAudioTrackOnly()
    }

    private var callerOfferAwaitingRelay = false
    private var relayOfferFallbackRunnable: Runnable? = null

    /**
     * When relay is required, a non-published offer is set locally so candidate gathering starts.
     * The first relay candidate or the RELAY_OFFER_FALLBACK_MS timer (12 000 ms) then creates and
     * publishes a fresh offer. Otherwise the offer is published at once.
     */
    private fun scheduleCallerOffer() {
        if (!isCaller) return
        if (WebRtcNetworkPolicy.requiresTurnRelay(context)) {
            // Hold the offer until a relay candidate shows up, or until the fallback fires.
            callerOfferAwaitingRelay = true
            cancelRelayOfferFallback()
            val fallback = Runnable {
                if (callerOfferAwaitingRelay) {
                    maybeSendCallerOfferAfterRelay(force = true)
                }
            }
            relayOfferFallbackRunnable = fallback
            webRtcHandler.postDelayed(fallback, RELAY_OFFER_FALLBACK_MS)
            // The held offer is only set locally, so relay candidates start gathering.
            createOffer(publish = false)
        } else {
            createOffer()
        }
    }

    /**
     * Acts only for the caller while an offer is held. Without force, the network must still
     * require relay. The restart flag is set once any ICE restart has happened, so a held offer
     * after a restart keeps restart semantics.
     */
    private fun maybeSendCallerOfferAfterRelay(force: Boolean = false) {
        if (!isCaller || !callerOfferAwaitingRelay) return
        if (!force && !WebRtcNetworkPolicy.requiresTurnRelay(context)) return
        callerOfferAwaitingRelay = false
        cancelRelayOfferFallback()
        createOffer(iceRestart = iceRestartCount > 0)
    }

    private fun cancelRelayOfferFallback() {
        relayOfferFallbackRunnable?.let { webRtcHandler.removeCallbacks(it) }
        relayOfferFallbackRunnable = null
    }

    /**
     * The local description is set before the SDP is published. With publish false the offer only
     * drives local gathering. The call id is read when the coroutine runs, so an offer finishing
     * after stop is not stored.
     */
    private fun createOffer(iceRestart: Boolean = false, publish: Boolean = true) {
        peerConnection?.createOffer(object : SimpleSdpObserver("createOffer") {
            override fun onCreateSuccess(sdp: SessionDescription?) {
                sdp ?: return
                peerConnection?.setLocalDescription(SimpleSdpObserver("setLocalOffer"), sdp)
                if (!publish) return
                scope.launch {
                    val callId = activeCallId ?: return@launch
                    runCatching { firestore.setOfferSdp(callId, sdp.description) }
                }
            }
        }, WebRtcRtcConfiguration.offerConstraints(iceRestart))
    }

    /**
     * Used by the callee after a remote offer is applied. The answer is stored under the call id
     * current when the coroutine runs.
     */
    private fun createAnswer(iceRestart: Boolean = false) {
        peerConnection?.createAnswer(object : SimpleSdpObserver("createAnswer") {
            override fun onCreateSuccess(sdp: SessionDescription?) {
                sdp ?: return
                peerConnection?.setLocalDescription(SimpleSdpObserver("setLocalAnswer"), sdp)
                scope.launch {
                    val callId = activeCallId ?: return@launch
                    runCatching { firestore.setAnswerSdp(callId, sdp.description) }
                }
            }
        }, WebRtcRtcConfiguration.answerConstraints(iceRestart))
    }

    /**
     * Entry point for the Firestore listener, which may call from any thread.
     */
    internal fun onCallUpdate(session: CallSession) {
        runOnWebRtcThread { handleCallUpdate(session) }
    }

    /**
     * Works through one snapshot in fixed order: the caller's restart request, the callee's offer,
     * the caller's answer, then remote candidates. Snapshots for any other call id are ignored.
     */
    private fun handleCallUpdate(session: CallSession) {
        val callId = activeCallId ?: return
        if (session.id != callId) return

        // For example, with lastHandled 0, a request stamped 1000 with a non-blank requester is
        // handled and lastHandled becomes 1000. Later snapshots still showing 1000 are skipped,
        // and the stored request is cleared.
        if (isCaller && session.iceRestartRequestedAt > lastHandledIceRestartRequestAt &&
            session.iceRestartRequestedBy.isNotBlank()
        ) {
            lastHandledIceRestartRequestAt = session.iceRestartRequestedAt
            scope.launch { runCatching { firestore.clearIceRestartRequest(callId) } }
            recoverIceConnection("PEER_ICE_RESTART_REQUEST")
        }

        if (!isCaller) {
            // The first offer is applied to the existing connection. A different later offer means
            // the caller rebuilt its side, so the callee drops its applied answer, its candidates
            // and its connection before applying the offer. storedRemoteOfferSdp keeps the latest
            // offer for recreateAnswerFromStoredOffer.
            if (!session.offerSdp.isNullOrBlank() && session.offerSdp != appliedOfferSdp) {
                val hadPreviousOffer = appliedOfferSdp != null
                appliedOfferSdp = session.offerSdp
                storedRemoteOfferSdp = session.offerSdp
                if (hadPreviousOffer) {
                    // Renegotiation: start over on a fresh PeerConnection.
                    appliedIce.clear()
                    pendingRemoteIce.clear()
                    appliedAnswerSdp = null
                    peerConnection?.close()
                    peerConnection = null
                    mainAudioSender = null
                    remoteDescriptionSet = false
                    createPeerConnection(cachedIceServers)
                    val localTrack = audioTrack
                    if (localTrack == null) {
                        addLocalAudioTrack()
                    } else {
                        mainAudioSender = peerConnection?.addTrack(
                            localTrack,
                            listOf("gapzan_stream"),
                        )
                    }
                }
                val offer = SessionDescription(SessionDescription.Type.OFFER, session.offerSdp)
                val pc = peerConnection
                // The answer is created only after the remote offer is set, and queued candidates
                // are flushed first, so none is added before a remote description exists.
                pc?.setRemoteDescription(object : SimpleSdpObserver("setRemoteOffer") {
                    override fun onSetSuccess() = runOnWebRtcThread {
                        // Dropped if the connection was replaced or stopped meanwhile.
                        if (peerConnection !== pc) return@runOnWebRtcThread
                        remoteDescriptionSet = true
                        flushPendingIce()
                        createAnswer()
                    }
                }, offer)
            }
        }

        if (isCaller) {
            if (!session.answerSdp.isNullOrBlank() && session.answerSdp != appliedAnswerSdp) {
                // After an ICE restart the old answer is ignored until the callee posts a fresh one.
                if (awaitingFreshAnswer && session.answerSdp == lastStaleAnswerSdp) {
                    return
                }
                appliedAnswerSdp = session.answerSdp
                awaitingFreshAnswer = false
                lastStaleAnswerSdp = null
                val answer = SessionDescription(SessionDescription.Type.ANSWER, session.answerSdp)
                val pc = peerConnection
                pc?.setRemoteDescription(object : SimpleSdpObserver("setRemoteAnswer") {
                    override fun onSetSuccess() = runOnWebRtcThread {
                        if (peerConnection !== pc) return@runOnWebRtcThread
                        remoteDescriptionSet = true
                        flushPendingIce()
                    }
                }, answer)
            }
        }

        // Each side reads only the other side's list. A string that fails to parse is still
        // recorded in appliedIce, so it is not parsed again.
        val candidates = if (isCaller) session.calleeIceCandidates else session.callerIceCandidates
        candidates.forEach { serialized ->
            if (appliedIce.add(serialized)) {
                deserializeIce(serialized)?.let { candidate ->
                    if (remoteDescriptionSet) {
                        peerConnection?.addIceCandidate(candidate)
                    } else {
                        pendingRemoteIce.add(candidate)
                    }
                }
            }
        }
    }

    /**
     * Set only in setRemoteDescription success callbacks for the current connection. It decides
     * between adding a candidate now and queueing it.
     */
    private var remoteDescriptionSet = false

    private var appliedOfferSdp: String? = null
    private var appliedAnswerSdp: String? = null

    /**
     * Only called after setRemoteDescription succeeds on the current connection, so candidates are
     * added in arrival order to a connection that has a remote description.
     */
    private fun flushPendingIce() {
        pendingRemoteIce.forEach { candidate -> peerConnection?.addIceCandidate(candidate) }
        pendingRemoteIce.clear()
    }

    /**
     * Re-arms itself while still inside the initial grace period. For example, if it fires 5 000
     * ms after callStartedAtMs and initialConnectGraceMs is longer, it schedules again instead of
     * recovering. After the grace period, a state still CHECKING or DISCONNECTED triggers
     * recovery.
     */
    private fun scheduleCheckingWatchdog() {
        cancelCheckingWatchdog()
        val onCellular = WebRtcNetworkPolicy.isOnCellular(context)
        val watchdogMs = WebRtcRtcConfiguration.iceCheckingWatchdogMs(forceRelayTransport, onCellular)
        checkingWatchdog = Runnable {
            val graceMs = WebRtcRtcConfiguration.initialConnectGraceMs(WebRtcNetworkPolicy.isOnCellular(context))
            if (System.currentTimeMillis() - callStartedAtMs < graceMs) {
                scheduleCheckingWatchdog()
                return@Runnable
            }
            val state = _iceConnectionState.value
            when (state) {
                PeerConnection.IceConnectionState.CHECKING,
                PeerConnection.IceConnectionState.DISCONNECTED,
                -> recoverIceConnection("ICE_WATCHDOG")
                else -> Unit
            }
        }
        webRtcHandler.postDelayed(checkingWatchdog!!, watchdogMs)
    }

    private fun cancelCheckingWatchdog() {
        checkingWatchdog?.let { webRtcHandler.removeCallbacks(it) }
        checkingWatchdog = null
    }

    /**
     * Each network change is checked in order: an active one-to-one call, no retry in progress,
     * past the grace period, then WebRtcIceRecovery's decision for the current state and restart
     * count.
     */
    private fun startNetworkMonitor() {
        networkMonitor.start {
            runOnWebRtcThread {
                val callId = activeCallId ?: return@runOnWebRtcThread
                if (conferenceJoinMode) return@runOnWebRtcThread
                if (isIceRetrying) return@runOnWebRtcThread

                val onCellular = WebRtcNetworkPolicy.isOnCellular(context)
                val graceMs = WebRtcRtcConfiguration.initialConnectGraceMs(onCellular)
                if (System.currentTimeMillis() - callStartedAtMs < graceMs) return@runOnWebRtcThread
                val state = _iceConnectionState.value
                if (!WebRtcIceRecovery.shouldRecoverAfterNetworkChange(
                        iceState = state,
                        callStartedAtMs = callStartedAtMs,
                        iceRestartCount = iceRestartCount,
                        onCellular = onCellular,
                    )
                ) {
                    return@runOnWebRtcThread
                }
                Timber.i("Network changed during call=%s (ice=%s) — recovering ICE", callId, state)
                recoverIceConnection("NETWORK_CHANGE")
            }
        }
    }

    private var signalingPollJob: Job? = null

    /**
     * Loops every 2 000 ms while the real-time service reports a connection, and every 400 ms
     * otherwise. The loop ends when the job is cancelled or activeCallId no longer matches. Each
     * fetched snapshot goes through the same handleCallUpdate as the listener.
     */
    private fun startSignalingPoll(callId: String) {
        signalingPollJob?.cancel()
        signalingPollJob = scope.launch {
            while (isActive && activeCallId == callId) {
                val pollMs = if (realtimeService.isConnected()) {
                    2_000L
                } else {
                    400L
                }
                delay(pollMs)
                val session = runCatching { firestore.getCall(callId) }.getOrNull()
                if (session != null) {
                    runOnWebRtcThread { handleCallUpdate(session) }
                }
            }
        }
    }

    /**
     * Skips conference mode, calls with no active id, retries in progress, and states
     * WebRtcIceRecovery rejects. The caller rebuilds and re-offers; the callee tries a lightweight
     * restart and asks the caller.
     */
    private fun recoverIceConnection(reason: String) {
        if (conferenceJoinMode) return
        val callId = activeCallId ?: return
        if (isIceRetrying) return
        val onCellular = WebRtcNetworkPolicy.isOnCellular(context)
        val state = _iceConnectionState.value
        if (!WebRtcIceRecovery.shouldRecover(
                iceState = state,
                callStartedAtMs = callStartedAtMs,
                iceRestartCount = iceRestartCount,
                onCellular = onCellular,
                wasMediaConnected = callAdaptation.wasMediaConnected,
            )
        ) {
            return
        }

        if (isCaller) {
            retryIceGathering()
        } else {
            retryCalleeIceRecovery(callId, reason)
        }
    }

    /**
     * Stops at five restarts. Each attempt counts, marks a retry, clears remote tracks and
     * recomputes relay transport. It then resets Firestore signaling and fetches fresh servers,
     * and rebuilds on the main looper only if the same call is still active. After restart #5,
     * updateCallConnectionState reports maxRestartsExceeded.
     */
    private fun retryIceGathering() {
        val callId = activeCallId ?: return
        if (!isCaller) return
        // Five restarts is the cap. updateCallConnectionState reports maxRestartsExceeded at the
        // same count.
        if (iceRestartCount >= 5) {
            return
        }

        iceRestartCount++
        isIceRetrying = true
        remoteAudioTracks.clear()
        updateCallConnectionState()

        // Relay becomes mandatory when the recovery policy asks for it at this restart count, or
        // when the network policy already requires relay.
        forceRelayTransport = WebRtcIceRecovery.forceRelayOnRestart(
            iceRestartCount = iceRestartCount,
            onCellular = WebRtcNetworkPolicy.isOnCellular(context),
        ) || WebRtcNetworkPolicy.requiresTurnRelay(context)

        scope.launch {
            runCatching { firestore.resetSignalingForIceRestart(callId) }
            val fresh = runCatching { iceServerProvider.resolveIceServers() }
                .getOrElse { iceServerProvider.immediateIceServers() }
            runOnWebRtcThread {
                if (activeCallId != callId) return@runOnWebRtcThread
                cachedIceServers = WebRtcNetworkPolicy.optimizeIceServers(
                    context = context,
                    servers = fresh.ifEmpty { cachedIceServers },
                    relayOnly = forceRelayTransport,
                )
                performIceRestart(callId)
            }
        }
    }

    /**
     * Shares the five-restart cap with the caller path. The lightweight path needs an existing
     * connection, a stored offer and an applied remote description. Otherwise the callee only asks
     * the caller to restart and clears its retry flag at once.
     */
    private fun retryCalleeIceRecovery(callId: String, reason: String) {
        if (iceRestartCount >= 5) {
            return
        }

        iceRestartCount++
        isIceRetrying = true
        remoteAudioTracks.clear()
        updateCallConnectionState()

        forceRelayTransport = WebRtcIceRecovery.forceRelayOnRestart(
            iceRestartCount = iceRestartCount,
            onCellular = WebRtcNetworkPolicy.isOnCellular(context),
        )

        val pc = peerConnection
        if (pc != null && storedRemoteOfferSdp != null && remoteDescriptionSet) {
            Timber.w(
                "Callee lightweight ICE restart #%d call=%s reason=%s",
                iceRestartCount,
                callId,
                reason,
            )
            // Servers are refreshed on the existing connection before restartIce. The caller's
            // restart request and the 8 000 ms fallback timer follow.
            refreshIceServersOnPeerConnection {
                pc.restartIce()
                appliedAnswerSdp = null
                // An answer needs a new offer, which only the caller makes, so it is asked for one
                // at once.
                scope.launch { runCatching { firestore.requestIceRestart(callId) } }
                scheduleCalleeRestartFallback(callId)
            }
        } else {
            scope.launch { runCatching { firestore.requestIceRestart(callId) } }
            isIceRetrying = false
            updateCallConnectionState()
        }
    }

    /**
     * Updates the servers and relay setting of the existing connection through setConfiguration
     * instead of building a new one. onReady runs afterwards on the main looper.
     */
    private fun refreshIceServersOnPeerConnection(onReady: () -> Unit = {}) {
        scope.launch {
            val fresh = runCatching { iceServerProvider.resolveIceServers() }
                .getOrElse { iceServerProvider.immediateIceServers() }
            runOnWebRtcThread {
                cachedIceServers = WebRtcNetworkPolicy.optimizeIceServers(
                    context = context,
                    servers = fresh.ifEmpty { cachedIceServers },
                    relayOnly = forceRelayTransport,
                )
                peerConnection?.setConfiguration(
                    PeerConnection.RTCConfiguration(cachedIceServers).apply {
                        WebRtcRtcConfiguration.apply(this, forceRelayTransport, WebRtcNetworkPolicy.isOnCellular(context))
                    },
                )
                onReady()
            }
        }
    }

    private var calleeRestartFallback: Runnable? = null

    /**
     * After 8 000 ms, if ICE is still not CONNECTED or COMPLETED, the caller is asked again for a
     * full restart. In every case the retry flag is cleared, so later stalls can start recovery
     * again.
     */
    private fun scheduleCalleeRestartFallback(callId: String) {
        cancelCalleeRestartFallback()
        calleeRestartFallback = Runnable {
            calleeRestartFallback = null
            val state = _iceConnectionState.value
            if (state != PeerConnection.IceConnectionState.CONNECTED &&
                state != PeerConnection.IceConnectionState.COMPLETED
            ) {
                Timber.w("Callee lightweight ICE restart timed out — requesting caller restart")
                scope.launch { runCatching { firestore.requestIceRestart(callId) } }
            }
            isIceRetrying = false
            updateCallConnectionState()
        }
        webRtcHandler.postDelayed(calleeRestartFallback!!, 8_000L)
    }

    private fun cancelCalleeRestartFallback() {
        calleeRestartFallback?.let { webRtcHandler.removeCallbacks(it) }
        calleeRestartFallback = null
    }

    /**
     * Reads maxRestartsExceeded at the same limit of five that the restart paths stop at.
     */
    private fun updateCallConnectionState() {
        _callConnectionState.value = CallConnectionState.fromIce(
            iceState = _iceConnectionState.value,
            isIceRetrying = isIceRetrying,
            maxRestartsExceeded = iceRestartCount >= 5,
        )
    }

    /**
     * Rebuilds the connection instead of calling restartIce on it. callStartedAtMs is reset so the
     * grace period and watchdog timing apply to the new connection.
     */
    private fun performIceRestart(callId: String) {
        // The answer to the closed connection is saved before clearing, so handleCallUpdate can
        // tell it apart from the callee's new answer.
        lastStaleAnswerSdp = appliedAnswerSdp
        appliedAnswerSdp = null
        awaitingFreshAnswer = true
        callStartedAtMs = System.currentTimeMillis()
        // The retry ends once the new connection is built, so its own failure or stall can
        // recover again.
        isIceRetrying = false
        cancelCheckingWatchdog()
        remoteAudioTracks.clear()
        Timber.w(
            "ICE restart #%d call=%s relayOnly=%s",
            iceRestartCount,
            callId,
            forceRelayTransport,
        )
        peerConnection?.close()
        peerConnection = null
        remoteDescriptionSet = false
        appliedOfferSdp = null
        appliedAnswerSdp = null
        appliedIce.clear()
        pendingRemoteIce.clear()

        createPeerConnection(cachedIceServers)
        val localTrack = audioTrack
        if (localTrack == null) {
            addLocalAudioTrack()
        } else {
            mainAudioSender = peerConnection?.addTrack(
                localTrack,
                listOf("gapzan_stream"),
            )
            applyQualityLevel(callAdaptation.currentLevel)
        }
        if (isCaller) {
            createOffer(iceRestart = true)
        } else {
            recreateAnswerFromStoredOffer()
        }
    }

    /**
     * Applies the saved offer to the current connection, then flushes queued candidates and
     * answers once the description is set. Does nothing if no offer was ever stored.
     */
    private fun recreateAnswerFromStoredOffer() {
        val offerSdp = storedRemoteOfferSdp ?: return
        val pc = peerConnection
        pc?.setRemoteDescription(object : SimpleSdpObserver("retryRemoteOffer") {
            override fun onSetSuccess() = runOnWebRtcThread {
                if (peerConnection !== pc) return@runOnWebRtcThread
                remoteDescriptionSet = true
                flushPendingIce()
                createAnswer()
            }
        }, SessionDescription(SessionDescription.Type.OFFER, offerSdp))
    }

    internal fun connectConferencePeerInternal(
        callId: String,
        peerUserId: String,
        myUserId: String,
        iceServers: List<PeerConnection.IceServer>,
    ) {
        if (conferencePeerConnections.containsKey(peerUserId)) {
            val existingState = conferencePeerConnections[peerUserId]?.iceConnectionState()
            when (existingState) {
                PeerConnection.IceConnectionState.CONNECTED,
                PeerConnection.IceConnectionState.COMPLETED,
                PeerConnection.IceConnectionState.CHECKING,
                PeerConnection.IceConnectionState.NEW,
                -> return
                PeerConnection.IceConnectionState.FAILED,
                PeerConnection.IceConnectionState.DISCONNECTED,
                PeerConnection.IceConnectionState.CLOSED,
                null,
                -> {
                    scope.launch { runCatching { firestore.resetPeerLink(callId, myUserId, peerUserId) } }
                    tearDownConferencePeer(peerUserId)
                }
            }
        }
        // Stored before the connection is built, so the teardown timer can reconnect with the same
        // call id and local user id.
        conferencePeerContext[peerUserId] = callId to myUserId
        // The lexicographically smaller user id creates the offer.
        val ordered = listOf(myUserId, peerUserId).sorted()
        val isOfferCreator = myUserId == ordered.first()
        val config = PeerConnection.RTCConfiguration(iceServers).apply {
            WebRtcRtcConfiguration.apply(this, forceRelayTransport, WebRtcNetworkPolicy.isOnCellular(context))
        }
        var connectionRef: PeerConnection? = null
        val pc = factory?.createPeerConnection(config, object : PeerConnection.Observer {
            override fun onSignalingChange(state: PeerConnection.SignalingState?) {}
            // Only CHECKING and NEW arm the checking watchdog. A DISCONNECTED report changes no
            // timers here.
            override fun onIceConnectionChange(state: PeerConnection.IceConnectionState?) = runOnWebRtcThread {
                // A change from a connection already torn down is dropped.
                if (conferencePeerConnections[peerUserId] !== connectionRef) return@runOnWebRtcThread
                val iceState = state ?: PeerConnection.IceConnectionState.NEW
                when (iceState) {
                    PeerConnection.IceConnectionState.FAILED -> scheduleConferencePeerTeardown(peerUserId)
                    PeerConnection.IceConnectionState.CHECKING,
                    PeerConnection.IceConnectionState.NEW,
                    -> scheduleConferencePeerCheckingWatchdog(peerUserId)
                    PeerConnection.IceConnectionState.CONNECTED,
                    PeerConnection.IceConnectionState.COMPLETED,
                    -> {
                        cancelConferencePeerTeardown(peerUserId)
                        cancelConferencePeerCheckingWatchdog(peerUserId)
                        conferencePeerReconnectAttempts.remove(peerUserId)
                    }
                    else -> Unit
                }
                if (conferenceJoinMode) publishConferenceConnectionState()
            }
            override fun onIceConnectionReceivingChange(receiving: Boolean) {}
            override fun onIceGatheringChange(state: PeerConnection.IceGatheringState?) {}

            override fun onIceCandidate(candidate: IceCandidate?) {
                candidate ?: return
                scope.launch {
                    runCatching {
                        firestore.addPeerIce(
                            callId,
                            myUserId,
                            peerUserId,
                            isOfferCreator,
                            serializeIce(candidate),
                        )
                    }
                }
            }

            override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>?) {}
            override fun onAddStream(stream: MediaStream?) {}
            override fun onRemoveStream(stream: MediaStream?) {}
            override fun onDataChannel(channel: DataChannel?) {}

            override fun onRenegotiationNeeded() {
                // connectionRef stays null until the factory returns, so a renegotiation reported
                // before then does nothing. Only the offer creator renegotiates, so both sides
                // never offer at once.
                if (isOfferCreator) connectionRef?.let { createConferenceOffer(callId, peerUserId, myUserId, it) }
            }

            override fun onAddTrack(receiver: RtpReceiver?, mediaStreams: Array<out MediaStream>?) {
                runOnWebRtcThread { registerRemoteAudio(receiver?.track()) }
            }

            override fun onTrack(transceiver: RtpTransceiver?) {
                runOnWebRtcThread { registerRemoteAudio(transceiver?.receiver?.track()) }
            }
        })
        if (pc == null) return
        connectionRef = pc
        // The per-peer sender gets the bitrate for the current level but is not stored. Later
        // applyQualityLevel calls adjust only mainAudioSender.
        audioTrack?.let { localTrack ->
            val sender = pc.addTrack(localTrack, listOf("gapzan_stream"))
            applyAudioBitrateTuning(sender, WebRtcBandwidthPolicy.audioBitrateForLevel(callAdaptation.currentLevel))
        }

        // The maps are filled before the observer and fetch are set up, because
        // handleConferencePeerUpdate reads them.
        conferencePeerConnections[peerUserId] = pc
        conferencePeerAppliedIce[peerUserId] = linkedSetOf()
        conferencePeerPendingIce[peerUserId] = mutableListOf()
        conferencePeerRemoteSet[peerUserId] = false

        // The live listener is paired with a one-time getPeerLink fetch, so a link stored before
        // the listener's first event is still applied. Both paths dedupe through the
        // applied-offer, applied-answer and applied-ICE maps.
        conferencePeerUnsubs[peerUserId] = firestore.observePeerLink(callId, myUserId, peerUserId) { link ->
            runOnWebRtcThread {
                handleConferencePeerUpdate(callId, peerUserId, myUserId, isOfferCreator, pc, link)
            }
        }

        if (isOfferCreator) {
            createConferenceOffer(callId, peerUserId, myUserId, pc)
        }
        scope.launch {
            runCatching { firestore.getPeerLink(callId, myUserId, peerUserId) }.onSuccess { link ->
                runOnWebRtcThread {
                    handleConferencePeerUpdate(callId, peerUserId, myUserId, isOfferCreator, pc, link)
                }
            }
        }
    }

    /**
     * Uses empty constraints, unlike the one-to-one path. A failed Firestore write is logged, not
     * retried.
     */
    private fun createConferenceOffer(callId: String, peerUserId: String, myUserId: String, pc: PeerConnection) {
        pc.createOffer(object : SimpleSdpObserver("confCreateOffer") {
            override fun onCreateSuccess(sdp: SessionDescription?) {
                sdp ?: return
                pc.setLocalDescription(SimpleSdpObserver("confSetLocalOffer"), sdp)
                scope.launch {
                    runCatching { firestore.setPeerOfferSdp(callId, myUserId, peerUserId, sdp.description) }
                        .onFailure { Timber.w(it, "Conference offer store failed call=%s peer=%s", callId, peerUserId) }
                }
            }
        }, MediaConstraints())
    }

    private fun createConferenceAnswer(callId: String, peerUserId: String, myUserId: String, pc: PeerConnection) {
        pc.createAnswer(object : SimpleSdpObserver("confCreateAnswer") {
            override fun onCreateSuccess(sdp: SessionDescription?) {
                sdp ?: return
                pc.setLocalDescription(SimpleSdpObserver("confSetLocalAnswer"), sdp)
                scope.launch {
                    runCatching { firestore.setPeerAnswerSdp(callId, myUserId, peerUserId, sdp.description) }
                        .onFailure { Timber.w(it, "Conference answer store failed call=%s peer=%s", callId, peerUserId) }
                }
            }
        }, MediaConstraints())
    }

    /**
     * Per-peer counterpart of handleCallUpdate. The answerer applies new offers and replies; the
     * offer creator applies new answers. A changed offer is applied to the same connection rather
     * than a rebuilt one. The offer creator reads iceB and the answerer reads iceA.
     */
    private fun handleConferencePeerUpdate(
        callId: String,
        peerUserId: String,
        myUserId: String,
        isOfferCreator: Boolean,
        pc: PeerConnection,
        link: AudioCallsFirestoreDataSource.PeerLinkState,
    ) {
        if (!isOfferCreator && !link.offerSdp.isNullOrBlank() &&
            conferencePeerAppliedOffer[peerUserId] != link.offerSdp
        ) {
            conferencePeerAppliedOffer[peerUserId] = link.offerSdp
            pc.setRemoteDescription(object : SimpleSdpObserver("confSetRemoteOffer") {
                override fun onSetSuccess() = runOnWebRtcThread {
                    // Dropped if the peer's connection was torn down meanwhile.
                    if (conferencePeerConnections[peerUserId] !== pc) return@runOnWebRtcThread
                    conferencePeerRemoteSet[peerUserId] = true
                    flushConferencePendingIce(peerUserId, pc)
                    createConferenceAnswer(callId, peerUserId, myUserId, pc)
                }
            }, SessionDescription(SessionDescription.Type.OFFER, link.offerSdp))
        }
        if (isOfferCreator && !link.answerSdp.isNullOrBlank() &&
            conferencePeerAppliedAnswer[peerUserId] != link.answerSdp
        ) {
            conferencePeerAppliedAnswer[peerUserId] = link.answerSdp
            pc.setRemoteDescription(object : SimpleSdpObserver("confSetRemoteAnswer") {
                override fun onSetSuccess() = runOnWebRtcThread {
                    if (conferencePeerConnections[peerUserId] !== pc) return@runOnWebRtcThread
                    conferencePeerRemoteSet[peerUserId] = true
                    flushConferencePendingIce(peerUserId, pc)
                }
            }, SessionDescription(SessionDescription.Type.ANSWER, link.answerSdp))
        }
        val remoteIce = if (isOfferCreator) link.iceB else link.iceA
        val applied = conferencePeerAppliedIce.getOrPut(peerUserId) { linkedSetOf() }
        remoteIce.forEach { serialized ->
            if (applied.add(serialized)) {
                deserializeIce(serialized)?.let { candidate ->
                    if (conferencePeerRemoteSet[peerUserId] == true) {
                        pc.addIceCandidate(candidate)
                    } else {
                        conferencePeerPendingIce.getOrPut(peerUserId) { mutableListOf() }.add(candidate)
                    }
                }
            }
        }
    }

    /**
     * The list is cleared after the loop rather than removed, so later candidates can queue again
     * if needed.
     */
    private fun flushConferencePendingIce(peerUserId: String, pc: PeerConnection) {
        conferencePeerPendingIce[peerUserId]?.forEach { pc.addIceCandidate(it) }
        conferencePeerPendingIce[peerUserId]?.clear()
    }

    /**
     * On the main thread the block runs inline and synchronously. From any other thread it is
     * posted, and blocks posted from one thread keep their order.
     */
    internal fun runOnWebRtcThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            webRtcHandler.post { block() }
        }
    }

    /**
     * Every 8 000 ms it collects stats for the current connection and, on the main looper, feeds
     * them and a time tick to callAdaptation. The loop ends once activeCallId is null or the job
     * is cancelled.
     */
    private fun startAdaptationMonitor() {
        adaptationJob?.cancel()
        adaptationJob = scope.launch {
            while (isActive && activeCallId != null) {
                delay(8_000L)
                val pc = peerConnection
                WebRtcStatsMonitor.collect(pc) { stats ->
                    runOnWebRtcThread {
                        // Both onStats and tick run every round. The stats action wins when both
                        // return something other than NONE, and any non-NONE action reapplies the
                        // bitrate.
                        val statsAction = callAdaptation.onStats(stats)
                        val tickAction = callAdaptation.tick(_iceConnectionState.value)
                        val action = when {
                            statsAction != WebRtcCallAdaptation.AdaptationAction.NONE -> statsAction
                            tickAction != WebRtcCallAdaptation.AdaptationAction.NONE -> tickAction
                            else -> WebRtcCallAdaptation.AdaptationAction.NONE
                        }
                        if (action != WebRtcCallAdaptation.AdaptationAction.NONE) {
                            applyQualityLevel(callAdaptation.currentLevel)
                            Timber.i(
                                "Audio quality %s -> level %d",
                                action.name.lowercase(),
                                callAdaptation.currentLevel,
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Touches only the main connection's sender. In conference-only mode it is null, and this does
     * nothing.
     */
    private fun applyQualityLevel(level: Int) {
        applyAudioBitrateTuning(mainAudioSender, WebRtcBandwidthPolicy.audioBitrateForLevel(level))
    }

    /**
     * Only the first encoding's limit is changed. Reading and writing the parameters are each
     * wrapped, so a sender that no longer works is logged or skipped instead of throwing.
     */
    private fun applyAudioBitrateTuning(sender: RtpSender?, maxBitrateBps: Int) {
        sender ?: return
        val params = runCatching { sender.parameters }.getOrNull() ?: return
        val encodings = params.encodings
        if (encodings.isNullOrEmpty()) return
        encodings[0].maxBitrateBps = maxBitrateBps
        runCatching { sender.setParameters(params) }
            .onFailure { Timber.w(it, "Failed to apply audio bitrate") }
    }

    /**
     * Base observer with no-op success callbacks that logs failures with its tag. Callers override
     * only the success callback they need.
     */
    open class SimpleSdpObserver(private val tag: String) : SdpObserver {
        override fun onSetSuccess() {}
        override fun onCreateSuccess(sessionDescription: SessionDescription?) {}
        override fun onCreateFailure(error: String?) {
            Timber.e("WebRTC %s create failed: %s", tag, error)
        }
        override fun onSetFailure(error: String?) {
            Timber.e("WebRTC %s set failed: %s", tag, error)
        }
    }

    /**
     * True only when the given id is active and a main or conference connection exists.
     */
    fun isActiveForCall(callId: String): Boolean =
        activeCallId == callId && (peerConnection != null || conferencePeerConnections.isNotEmpty())

    fun isInConferenceJoinMode(): Boolean = conferenceJoinMode

    companion object {
        /**
         * Two rebuilds per conference peer, an 8 000 ms delay before a failed peer is rebuilt or
         * dropped, and 12 000 ms before a held relay offer is sent anyway.
         */
        private const val MAX_CONFERENCE_PEER_RECONNECTS = 2
        private const val CONFERENCE_PEER_FAILED_TEARDOWN_MS = 8_000L
        private const val RELAY_OFFER_FALLBACK_MS = 12_000L

        /** Serialized as `sdpMid::sdpMLineIndex::sdp`; a blank mid is written as empty. */
        internal fun serializeIce(candidate: IceCandidate): String =
            "${candidate.sdpMid?.ifBlank { null }.orEmpty()}::${candidate.sdpMLineIndex}::${candidate.sdp}"

        /**
         * limit 3 keeps any "::" inside the candidate text in the third part. For example,
         * "::1::x" gives mid null, index 1 and sdp "x". A non-numeric index becomes 0, and fewer
         * than three parts returns null.
         */
        private fun deserializeIce(raw: String): IceCandidate? {
            val parts = raw.split("::", limit = 3)
            if (parts.size != 3) return null
            val sdpMid = parts[0].ifBlank { null }
            val sdpMLineIndex = parts[1].toIntOrNull() ?: 0
            return IceCandidate(sdpMid, sdpMLineIndex, parts[2])
        }
    }
}
