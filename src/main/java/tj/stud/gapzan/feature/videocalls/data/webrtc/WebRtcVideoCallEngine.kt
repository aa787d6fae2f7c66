/*
 * Runs one-to-one and mesh-conference video calls over WebRTC, exchanging offers, answers and ICE
 * candidates through the Firestore data source and exposing ICE health, call state and media
 * tracks as StateFlows. start and startConferenceJoin resolve ICE servers on an IO scope, then hop
 * to a main-looper handler where most connection, track and signaling state is changed; a
 * liveGeneration counter makes hops left over from an earlier start or stop drop out. In a direct
 * call the caller offers and the callee answers, remote candidates wait until a remote description
 * is set, and watchdogs, network changes and peer requests drive ICE restarts capped at five. In
 * conference mode each peer gets its own connection, the smaller user id offers, and a failed peer
 * gets delayed teardown with limited reconnects. A stats loop adjusts capture format and sender
 * bitrates per quality level, and stopInternal releases everything in a fixed order.
 */
package tj.stud.gapzan.feature.videocalls.data.webrtc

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
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.DataChannel
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpReceiver
import org.webrtc.RtpSender
import org.webrtc.RtpTransceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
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
import tj.stud.gapzan.feature.videocalls.data.remote.VideoCallsFirestoreDataSource
import tj.stud.gapzan.feature.videocalls.domain.model.CallSession

/**
 * Held as a singleton, so the whole app shares one factory, one camera capturer and one set of
 * connections; the conference maps sit beside the single direct-call connection on the same
 * instance, and each start first runs stopInternal on whatever the previous call left.
 */
@Singleton
class WebRtcVideoCallEngine @Inject constructor(
    @ApplicationContext private val context: Context,
    internal val firestore: VideoCallsFirestoreDataSource,
    internal val iceServerProvider: WebRtcIceServerProvider,
    private val networkMonitor: WebRtcNetworkMonitor,
    private val realtimeService: GapZanRealtimeService,
) {

    /**
     * Background scope for ICE server resolution, Firestore reads and writes and the polling
     * loops; the SupervisorJob keeps one failed child from cancelling the rest, and nothing here
     * cancels the scope, so it lives as long as the singleton.
     */
    internal val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Created by ensureFactory and released last in stopInternal, after the factory, the capturer
     * helper and the tracks that were built from its context.
     */
    private var eglBase: EglBase? = null
    private var factory: PeerConnectionFactory? = null
    private var peerConnection: PeerConnection? = null
    private var audioTrack: AudioTrack? = null
    internal var capturedVideoTrack: VideoTrack? = null
    private var videoCapturer: CameraVideoCapturer? = null
    private var surfaceTextureHelper: SurfaceTextureHelper? = null
    private var videoSource: VideoSource? = null
    private var audioSource: AudioSource? = null
    /**
     * Reset at start and at each full ICE restart; the checking watchdog and network-change
     * handling measure their grace period from it, so a freshly rebuilt connection gets the same
     * grace as a new call.
     */
    private var callStartedAtMs: Long = 0L
    /**
     * Highest iceRestartRequestedAt the caller has already acted on; a snapshot with the same or
     * an older timestamp triggers no further restart, and stopInternal resets it to 0.
     */
    private var lastHandledIceRestartRequestAt: Long = 0L

    /** Restricts ICE to TURN relay candidates. */
    private var forceRelayTransport: Boolean = false
    /**
     * Counts ICE recovery attempts for the direct call; both recovery paths stop at 5, and
     * updateCallConnectionState reports restarts as exhausted from that count on.
     */
    private var iceRestartCount: Int = 0
    /**
     * Volatile because isIceRetrying() may be read from any thread while the flag is written on
     * the handler thread; while set it blocks overlapping recoveries and network-change triggers.
     */
    @Volatile
    private var isIceRetrying: Boolean = false

    /**
     * Mirrors the direct connection's ICE state, or in conference mode the healthiest state across
     * peers as chosen by publishConferenceConnectionState.
     */
    private val _iceConnectionState = MutableStateFlow(PeerConnection.IceConnectionState.NEW)
    val iceConnectionState: StateFlow<PeerConnection.IceConnectionState> = _iceConnectionState.asStateFlow()

    private val _callConnectionState = MutableStateFlow(CallConnectionState.IDLE)
    val callConnectionState: StateFlow<CallConnectionState> = _callConnectionState.asStateFlow()

    /**
     * Internal and mutable so code elsewhere in the module can republish the local track; stop and
     * stopInternal both reset it to null.
     */
    internal val _localVideoTrack = MutableStateFlow<VideoTrack?>(null)
    val localVideoTrack: StateFlow<VideoTrack?> = _localVideoTrack.asStateFlow()

    private val _mainRemoteVideoTrack = MutableStateFlow<VideoTrack?>(null)
    val mainRemoteVideoTrack: StateFlow<VideoTrack?> = _mainRemoteVideoTrack.asStateFlow()

    /**
     * Remote video per conference peer, keyed by peer user id; replaced with a new map on each
     * change so every change is emitted.
     */
    private val _conferenceRemoteVideoTracks = MutableStateFlow<Map<String, VideoTrack>>(emptyMap())
    val conferenceRemoteVideoTracks: StateFlow<Map<String, VideoTrack>> = _conferenceRemoteVideoTracks.asStateFlow()

    /**
     * Single remote track for one-pane views: the direct call's track when present, otherwise a
     * conference peer's, recomputed by publishCombinedRemoteVideo whenever either source changes.
     */
    private val _remoteVideoTrack = MutableStateFlow<VideoTrack?>(null)
    val remoteVideoTrack: StateFlow<VideoTrack?> = _remoteVideoTrack.asStateFlow()

    /**
     * Null until ensureFactory has run and again after stopInternal, so renderers can only be
     * initialised while a call is being set up or running.
     */
    fun eglContext(): EglBase.Context? = eglBase?.eglBaseContext

    fun isIceRetrying(): Boolean = isIceRetrying

    internal var activeCallId: String? = null
    /**
     * Both conditions are checked because activeCallId is assigned before any connection exists;
     * an id match alone does not mean media can flow.
     */
    fun isActiveForCall(callId: String): Boolean = activeCallId == callId &&
        (peerConnection != null || conferencePeerConnections.isNotEmpty())

    /** True while any call is active. */
    fun isActiveForAnyCall(): Boolean = !activeCallId.isNullOrBlank() &&
        (peerConnection != null || conferencePeerConnections.isNotEmpty())

    fun isInConferenceJoinMode(): Boolean = conferenceJoinMode

    /** Creates the PeerConnectionFactory ahead of time and prefetches ICE servers. */
    fun prepare() {
        // Factory creation runs on the handler like all other factory use; a failure is swallowed
        // here, and a later start tries again through ensureFactory.
        runOnWebRtcThread {
            runCatching { ensureFactory() }
        }
        iceServerProvider.prefetch()
    }

    /**
     * Chooses the role in the direct call: the caller creates offers and reads callee candidates,
     * the callee answers and reads caller candidates.
     */
    internal var isCaller: Boolean = false
    /**
     * Set only after a remote offer or answer is applied; until then incoming candidates wait in
     * pendingRemoteIce, since a connection cannot take candidates before it has a remote
     * description.
     */
    private var remoteDescriptionSet: Boolean = false
    /**
     * Last offer and answer text applied, used to skip snapshots that repeat an already handled
     * description; cleared whenever the connection is rebuilt so the next description is applied.
     */
    private var appliedOfferSdp: String? = null
    private var appliedAnswerSdp: String? = null
    /**
     * Raw candidate strings already seen for the direct call; the set makes repeated snapshots
     * from the listener and the poll add each candidate only once.
     */
    private val appliedIce = mutableSetOf<String>()
    private val pendingRemoteIce = mutableListOf<IceCandidate>()
    /**
     * Detaches the Firestore call listener; invoked and cleared in stopInternal.
     */
    private var unsubscribe: (() -> Unit)? = null
    /**
     * Switches state publishing to the per-peer conference path; recoverIceConnection and the
     * network-monitor callback do nothing while it is set.
     */
    private var conferenceJoinMode: Boolean = false
    private var localUserId: String? = null
    /**
     * Pending one-shot runnables on webRtcHandler, kept so they can be removed when ICE connects
     * or the call stops.
     */
    private var checkingWatchdog: Runnable? = null
    private var calleeRestartFallback: Runnable? = null
    /**
     * Servers after network-policy filtering, reused whenever a connection is rebuilt; an empty
     * fresh resolution falls back to these.
     */
    internal var cachedIceServers: List<PeerConnection.IceServer> = emptyList()
    private var signalingPollJob: Job? = null
    /**
     * Bound to the main looper, so what runOnWebRtcThread calls the WebRTC thread is the main
     * thread, and every delayed watchdog and fallback runs there too.
     */
    private val webRtcHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Senders of the direct connection, kept so applyQualityLevel can change bitrates and the
     * outgoing video's enabled state without searching the transceivers.
     */
    private var mainAudioSender: RtpSender? = null
    private var mainVideoSender: RtpSender? = null
    /**
     * Kept on API 26 and newer because abandoning focus needs the same request object.
     */
    private var audioFocusRequest: AudioFocusRequest? = null
    private val audioManager: AudioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private var adaptationJob: Job? = null
    /**
     * Tracks quality level, ICE health and media activity for the direct call; reset at start, at
     * stop and when the camera is first opened.
     */
    private var callAdaptation = WebRtcCallAdaptation(
        initialLevel = WebRtcBandwidthPolicy.initialVideoLevel(context),
    )
    /**
     * -1 means no level has been applied yet, so the first applyQualityLevel always runs and is
     * never treated as a downgrade.
     */
    private var lastAppliedQualityLevel: Int = -1
    private var lastAppliedAudioOnly: Boolean = false
    /**
     * The user's camera choice; applyQualityLevel combines it with the audio-only decision, so
     * leaving audio-only never turns on a camera the user switched off.
     */
    private var videoEnabledByUser: Boolean = true

    /** Bumped on start/stop so deferred work from an older call is ignored. */
    @Volatile
    private var liveGeneration: Long = 0L

    /**
     * offerPending is set while a caller on a relay-only network holds its first offer,
     * relayCandidateSeen is set by the first local relay candidate, and the runnable is the
     * fallback that offers anyway after RELAY_OFFER_FALLBACK_MS.
     */
    private var offerPending: Boolean = false
    private var relayCandidateSeen: Boolean = false
    private var offerFallbackRunnable: Runnable? = null

    /**
     * Runs inline when already on the main thread, so such a caller sees the effect before the
     * call returns; from any other thread the block is queued and runs later.
     */
    internal fun runOnWebRtcThread(block: () -> Unit) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            block()
        } else {
            webRtcHandler.post { block() }
        }
    }

    /**
     * After a caller ICE restart the call document may still hold the previous answer;
     * awaitingFreshAnswer together with lastStaleAnswerSdp makes handleCallUpdate skip that old
     * answer until a different one arrives.
     */
    private var awaitingFreshAnswer: Boolean = false
    private var lastStaleAnswerSdp: String? = null
    /**
     * The callee's last remote offer, kept so an ICE restart can rebuild the answer from it
     * without waiting for new signaling.
     */
    private var storedRemoteOfferSdp: String? = null
    /**
     * Remote audio tracks from both the direct and the conference connections; a set, so
     * registering the same track again has no effect.
     */
    private val remoteAudioTracks = mutableSetOf<org.webrtc.MediaStreamTrack>()
    /**
     * Conference state, all keyed by peer user id: the connection, its listener detach function,
     * applied offer, answer and candidates, whether its remote description is set, and candidates
     * waiting for it.
     */
    private val conferencePeerConnections = mutableMapOf<String, PeerConnection>()
    private val conferencePeerUnsubs = mutableMapOf<String, () -> Unit>()
    private val conferencePeerAppliedOffer = mutableMapOf<String, String>()
    private val conferencePeerAppliedAnswer = mutableMapOf<String, String>()
    private val conferencePeerAppliedIce = mutableMapOf<String, MutableSet<String>>()
    private val conferencePeerRemoteSet = mutableMapOf<String, Boolean>()
    private val conferencePeerPendingIce = mutableMapOf<String, MutableList<IceCandidate>>()
    /**
     * Delayed teardown runnables, at most one per peer because scheduleConferencePeerTeardown
     * returns early when one is already queued.
     */
    private val conferencePeerTeardownRunnables = mutableMapOf<String, Runnable>()
    /**
     * Call id and local user id for each peer, kept across a teardown with keepContext so a
     * reconnect knows which link to reset.
     */
    private val conferencePeerContext = mutableMapOf<String, Pair<String, String>>()
    /**
     * Reconnects already tried per peer, capped by MAX_CONFERENCE_PEER_RECONNECTS and cleared once
     * that peer connects.
     */
    private val conferencePeerReconnectAttempts = mutableMapOf<String, Int>()
    /**
     * The last offer or answer write, of the call or a conference link. Each waits for the one
     * before, so the call or link ends up holding the newest description and not an earlier one
     * that landed late.
     */
    private var sdpWrite: Job? = null
    /**
     * Per-peer checking watchdogs; scheduling a new one cancels the old, so each peer has at most
     * one queued.
     */
    private val conferencePeerCheckingRunnables = mutableMapOf<String, Runnable>()

    /**
     * Resolves servers and reads the call document on the IO scope first, so slow network work
     * never blocks the main thread, then applies everything in one handler block.
     */
    fun start(callId: String, isCaller: Boolean) {
        conferenceJoinMode = false
        iceServerProvider.prefetch()
        // The bump invalidates any earlier start or stop still waiting on network work; example:
        // start(A) sets generation 1, start(B) sets 2, and A's block then compares 1 with 2 and
        // returns.
        liveGeneration++
        val generation = liveGeneration
        scope.launch {
            // If resolution throws, the provider's immediate list is used, so a failed lookup
            // still lets the call start.
            val servers = runCatching { iceServerProvider.resolveIceServers() }
                .getOrElse { iceServerProvider.immediateIceServers() }
            val snapshot = runCatching { firestore.getCall(callId) }.getOrNull()
            runOnWebRtcThread {
                if (generation != liveGeneration) return@runOnWebRtcThread
                // Clears what the previous call left before building the new connection, so two
                // direct connections never coexist.
                stopInternal()
                startInternal(callId, isCaller, servers)
                // Applies the fetched snapshot at once so an offer, answer or candidates written
                // before the listener attached are acted on; later repeats are dropped by the
                // applied fields.
                snapshot?.let { handleCallUpdate(it) }
                // Republishes the local track, remote tracks and the connection's ICE state from
                // the freshly built objects.
                refreshPublishedTracksInternal()
            }
        }
    }

    /** Joins a conference call and connects to the given peer. */
    fun startConferenceJoin(callId: String, peerUserId: String, myUserId: String) {
        // Sets up shared media without a direct connection: startInternal is not called, so no
        // main peerConnection, call listener, signaling poll or adaptation loop is started and
        // only the per-peer path runs.
        conferenceJoinMode = true
        localUserId = myUserId
        iceServerProvider.prefetch()
        liveGeneration++
        val generation = liveGeneration
        scope.launch {
            val servers = runCatching { iceServerProvider.resolveIceServers() }
                .getOrElse { iceServerProvider.immediateIceServers() }
            // The peer link document is ensured before the connection listens on it; a failure is
            // ignored and setup continues.
            runCatching { firestore.ensurePeerLink(callId, myUserId, peerUserId) }
            runOnWebRtcThread {
                if (generation != liveGeneration) return@runOnWebRtcThread
                activeCallId = callId
                // optimizeConferenceIceServers also sets forceRelayTransport and cachedIceServers
                // as side effects.
                cachedIceServers = optimizeConferenceIceServers(servers)
                callStartedAtMs = System.currentTimeMillis()
                iceRestartCount = 0
                _iceConnectionState.value = PeerConnection.IceConnectionState.NEW
                _callConnectionState.value = CallConnectionState.CONNECTING
                // Audio focus, communication mode and speakerphone are claimed here because
                // startInternal, which claims them for direct calls, is skipped in this mode.
                requestCallAudioFocus()
                audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
                audioManager.isSpeakerphoneOn = true
                ensureFactory()
                ensureLocalTracks()
                startNetworkMonitor()
                connectConferencePeerInternal(callId, peerUserId, myUserId, cachedIceServers)
            }
        }
    }

    /**
     * Adds one more peer to a running conference; returns at once when a connection to that peer
     * exists and is neither failed nor closed.
     */
    fun connectConferencePeer(callId: String, peerUserId: String, myUserId: String) {
        if (hasConferencePeer(peerUserId)) return
        localUserId = myUserId
        // Captured without bumping, so this request is dropped if a start or stop happens before
        // its servers resolve, while other pending work stays valid.
        val generation = liveGeneration
        scope.launch {
            // Reuses servers already resolved for the call and resolves only when none are cached.
            val servers = cachedIceServers.ifEmpty {
                runCatching { iceServerProvider.resolveIceServers() }
                    .getOrElse { iceServerProvider.immediateIceServers() }
            }
            val optimized = optimizeConferenceIceServers(servers)
            runCatching { firestore.ensurePeerLink(callId, myUserId, peerUserId) }
            runOnWebRtcThread {
                if (generation != liveGeneration) return@runOnWebRtcThread
                // An existing call id is kept, so adding a peer never retargets the engine to
                // another call.
                if (activeCallId == null) activeCallId = callId
                ensureFactory()
                ensureLocalTracks()
                connectConferencePeerInternal(callId, peerUserId, myUserId, optimized)
            }
        }
    }

    /**
     * A FAILED or CLOSED connection counts as absent so the caller may replace it.
     */
    fun hasConferencePeer(peerUserId: String): Boolean {
        val pc = conferencePeerConnections[peerUserId] ?: return false
        return pc.iceConnectionState() != PeerConnection.IceConnectionState.FAILED &&
            pc.iceConnectionState() != PeerConnection.IceConnectionState.CLOSED
    }

    /**
     * Decides relay-only transport from the current network, filters the raw list with that
     * setting, and stores both results on the engine for later connections and reconnects.
     */
    private fun optimizeConferenceIceServers(raw: List<PeerConnection.IceServer>): List<PeerConnection.IceServer> {
        forceRelayTransport = WebRtcNetworkPolicy.requiresTurnRelay(context)
        return WebRtcNetworkPolicy.optimizeIceServers(context, raw, forceRelayTransport).also {
            cachedIceServers = it
            Timber.i(
                "WebRTC conference ICE cellular=%s relayOnly=%s servers=%d",
                WebRtcNetworkPolicy.isOnCellular(context),
                forceRelayTransport,
                it.size,
            )
        }
    }

    /**
     * The generation is bumped before hopping threads, so a start block still waiting for servers
     * sees the mismatch and backs out.
     */
    fun stop() {
        liveGeneration++
        runOnWebRtcThread {
            // The flows are cleared here as well, so they are emptied even when stopInternal
            // returns early because nothing was active.
            _localVideoTrack.value = null
            _mainRemoteVideoTrack.value = null
            _conferenceRemoteVideoTracks.value = emptyMap()
            publishCombinedRemoteVideo()
            stopInternal()
        }
    }

    /**
     * Muting only disables the local audio track; the sender and connection stay as they are and
     * no renegotiation happens.
     */
    fun setMuted(muted: Boolean) {
        runOnWebRtcThread { audioTrack?.setEnabled(!muted) }
    }

    /**
     * The choice is recorded so later quality changes respect it.
     */
    fun setVideoEnabled(enabled: Boolean) {
        runOnWebRtcThread {
            videoEnabledByUser = enabled
            capturedVideoTrack?.setEnabled(enabled)
        }
    }

    /**
     * Has no effect before ensureLocalTracks has created a capturer.
     */
    fun switchCamera() {
        runOnWebRtcThread {
            videoCapturer?.switchCamera(object : CameraVideoCapturer.CameraSwitchHandler {
                override fun onCameraSwitchDone(isFrontCamera: Boolean) {
                    // Setting null first re-emits the same track, so collectors rebind.
                    _localVideoTrack.value = null
                    _localVideoTrack.value = capturedVideoTrack
                }

                override fun onCameraSwitchError(errorDescription: String?) {
                    Timber.w("Camera switch failed: %s", errorDescription)
                }
            })
        }
    }

    fun setSpeakerphoneOn(enabled: Boolean) {
        runOnWebRtcThread { audioManager.isSpeakerphoneOn = enabled }
    }

    /**
     * Builds the direct call: resets signaling and restart state, picks relay policy and servers,
     * claims audio, creates the connection with local tracks, then attaches signaling. Any
     * exception, such as a missing camera from ensureLocalTracks, is caught, everything is torn
     * down and the state becomes FAILED.
     */
    private fun startInternal(
        callId: String,
        isCaller: Boolean,
        iceServers: List<PeerConnection.IceServer>,
        conferenceOnly: Boolean = false,
    ) {
        runCatching {
            activeCallId = callId
            this.isCaller = isCaller
            awaitingFreshAnswer = false
            lastStaleAnswerSdp = null
            offerPending = false
            relayCandidateSeen = false
            cancelOfferFallback()
            // Relay-only is decided before filtering servers and before createPeerConnection,
            // which reads forceRelayTransport for its transport policy.
            forceRelayTransport = WebRtcNetworkPolicy.requiresTurnRelay(context)
            cachedIceServers = WebRtcNetworkPolicy.optimizeIceServers(
                context = context,
                servers = iceServers,
                relayOnly = forceRelayTransport,
            )
            callStartedAtMs = System.currentTimeMillis()
            iceRestartCount = 0
            Timber.i(
                "WebRTC video call=%s cellular=%s relayOnly=%s",
                callId,
                WebRtcNetworkPolicy.isOnCellular(context),
                forceRelayTransport,
            )
            callAdaptation.reset(WebRtcBandwidthPolicy.initialVideoLevel(context))

            storedRemoteOfferSdp = null
            appliedOfferSdp = null
            appliedAnswerSdp = null
            _iceConnectionState.value = PeerConnection.IceConnectionState.NEW
            _callConnectionState.value = CallConnectionState.CONNECTING
            requestCallAudioFocus()
            audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
            audioManager.isSpeakerphoneOn = true
            // Order matters: the factory must exist before the connection, and the connection
            // before addLocalTracks, which attaches senders to it.
            ensureFactory()
            createPeerConnection(cachedIceServers)
            addLocalTracks()
            startAdaptationMonitor()
            if (!conferenceOnly) {
                // onCallUpdate hops to the handler, so listener callbacks delivered on other
                // threads still change state on the WebRTC thread.
                unsubscribe = firestore.observeCall(callId, ::onCallUpdate)
                // Realtime call updates are primary; Firestore polling is a paced fallback.
                startSignalingPoll(callId)
                startNetworkMonitor()

                // Only the caller offers; the callee waits for the offer to arrive through
                // handleCallUpdate.
                if (isCaller) {
                    scheduleCallerOffer()
                }
            }
            Timber.i("WebRTC video started call=%s caller=%s conferenceOnly=%s", callId, isCaller, conferenceOnly)
        }.onFailure { error ->
            Timber.e(error, "WebRTC video start failed call=%s", callId)
            // Teardown runs before FAILED is set because stopInternal itself publishes ENDED.
            stopInternal()
            _callConnectionState.value = CallConnectionState.FAILED
        }
    }

    /**
     * Releases everything the direct and conference paths created and resets all call state; a
     * second call returns at once because nothing is left to release.
     */
    private fun stopInternal() {
        // Returns early when no call, connection or factory exists, so repeated stops leave audio
        // mode alone and do not republish ENDED.
        if (activeCallId == null && peerConnection == null && factory == null && conferencePeerConnections.isEmpty()) {
            return
        }
        isIceRetrying = false
        awaitingFreshAnswer = false
        lastStaleAnswerSdp = null
        offerPending = false
        relayCandidateSeen = false
        cancelOfferFallback()
        // Listeners are detached before the connections close, so no further snapshot from them
        // reaches a closed connection.
        conferencePeerUnsubs.values.forEach { it.invoke() }
        conferencePeerUnsubs.clear()
        conferencePeerConnections.values.forEach { it.close() }
        conferencePeerConnections.clear()
        conferencePeerAppliedOffer.clear()
        conferencePeerAppliedAnswer.clear()
        conferencePeerAppliedIce.clear()
        conferencePeerRemoteSet.clear()
        conferencePeerPendingIce.clear()
        // Queued teardown and watchdog runnables are removed so none of them fires during the next
        // call.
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
        adaptationJob?.cancel()
        adaptationJob = null
        callAdaptation.reset(WebRtcBandwidthPolicy.initialVideoLevel(context))
        lastAppliedQualityLevel = -1
        lastAppliedAudioOnly = false
        videoEnabledByUser = true
        lastHandledIceRestartRequestAt = 0L
        // ENDED is published here; startInternal's failure path overwrites it with FAILED
        // afterwards.
        _callConnectionState.value = CallConnectionState.ENDED
        signalingPollJob?.cancel()
        signalingPollJob = null
        networkMonitor.stop()
        forceRelayTransport = false
        unsubscribe?.invoke()
        unsubscribe = null
        // The direct connection is disposed, while the conference connections above were only
        // closed.
        peerConnection?.dispose()
        peerConnection = null
        mainVideoSender = null
        mainAudioSender = null
        // Stopping and disposing the capturer are wrapped so a camera error cannot interrupt the
        // rest of the teardown.
        runCatching { videoCapturer?.stopCapture() }
        runCatching { videoCapturer?.dispose() }
        videoCapturer = null
        surfaceTextureHelper?.dispose()
        surfaceTextureHelper = null
        // Tracks are disposed before their sources, and everything built from eglBase's context
        // goes before the factory and, last, the EGL context itself.
        capturedVideoTrack?.dispose()
        capturedVideoTrack = null
        videoSource?.dispose()
        videoSource = null
        audioTrack?.dispose()
        audioTrack = null
        audioSource?.dispose()
        audioSource = null
        remoteAudioTracks.clear()
        _localVideoTrack.value = null
        _mainRemoteVideoTrack.value = null
        _conferenceRemoteVideoTracks.value = emptyMap()
        publishCombinedRemoteVideo()
        activeCallId = null
        appliedOfferSdp = null
        appliedAnswerSdp = null
        remoteDescriptionSet = false
        iceRestartCount = 0
        storedRemoteOfferSdp = null
        cachedIceServers = emptyList()
        appliedIce.clear()
        pendingRemoteIce.clear()
        _iceConnectionState.value = PeerConnection.IceConnectionState.CLOSED
        abandonCallAudioFocus()
        // Audio mode is restored only if it is still the communication mode set at start, leaving
        // any other mode untouched.
        if (audioManager.mode == AudioManager.MODE_IN_COMMUNICATION) {
            audioManager.mode = AudioManager.MODE_NORMAL
        }
        audioManager.isSpeakerphoneOn = false
        factory?.dispose()
        factory = null
        eglBase?.release()
        eglBase = null
    }

    /**
     * Does nothing while a factory exists; otherwise creates a fresh EGL context, initialises the
     * library and builds the factory, all of which stopInternal releases.
     */
    private fun ensureFactory() {
        if (factory != null) return
        eglBase = EglBase.create()
        val eglContext = eglBase!!.eglBaseContext

        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(context)
                .setEnableInternalTracer(false)
                .createInitializationOptions(),
        )

        // Hardware echo cancellation and noise suppression are requested in the audio device
        // module, in addition to the constraints set later on the audio source.
        val adm = JavaAudioDeviceModule.builder(context)
            .setUseHardwareAcousticEchoCanceler(true)
            .setUseHardwareNoiseSuppressor(true)
            .createAudioDeviceModule()

        // Encoder and decoder factories share the EGL context; the two true flags enable the Intel
        // VP8 encoder and H.264 High Profile.
        factory = PeerConnectionFactory.builder()
            .setAudioDeviceModule(adm)
            .setVideoEncoderFactory(DefaultVideoEncoderFactory(eglContext, true, true))
            .setVideoDecoderFactory(DefaultVideoDecoderFactory(eglContext))
            .createPeerConnectionFactory()
    }

    /**
     * Creates the direct connection with the shared transport configuration; its observer posts
     * ICE state changes to the handler and ignores those from any connection other than the
     * current one.
     */
    private fun createPeerConnection(iceServers: List<PeerConnection.IceServer>) {
        val config = PeerConnection.RTCConfiguration(iceServers).apply {
            WebRtcRtcConfiguration.apply(
                config = this,
                forceRelay = forceRelayTransport,
                onCellular = WebRtcNetworkPolicy.isOnCellular(context),
            )
        }
        // Lets a posted callback tell whether its connection is still the current one.
        val pcRef = arrayOfNulls<PeerConnection>(1)
        // The observer exists before createPeerConnection returns, so pcRef is filled afterwards;
        // a callback arriving before that compares peerConnection with null.
        peerConnection = factory?.createPeerConnection(config, object : PeerConnection.Observer {
            override fun onSignalingChange(state: PeerConnection.SignalingState?) = Unit

            override fun onIceConnectionChange(state: PeerConnection.IceConnectionState?) {
                runOnWebRtcThread {
                    // A change from a connection already replaced or stopped is dropped.
                    if (peerConnection !== pcRef[0]) return@runOnWebRtcThread
                    // A null state is treated as NEW.
                    val resolved = state ?: PeerConnection.IceConnectionState.NEW
                    _iceConnectionState.value = resolved
                    callAdaptation.onIceState(resolved)
                    updateCallConnectionState()
                    when (resolved) {
                        // Connected or completed ends any retry, cancels both timers and picks up
                        // remote tracks that arrived before the connection came up.
                        PeerConnection.IceConnectionState.CONNECTED,
                        PeerConnection.IceConnectionState.COMPLETED,
                        -> {
                            isIceRetrying = false
                            awaitingFreshAnswer = false
                            cancelCheckingWatchdog()
                            cancelCalleeRestartFallback()
                            resyncRemoteTracksFromPeerConnection()
                            refreshPublishedTracks()
                        }

                        // The adaptation's current level is applied to the senders before recovery
                        // starts.
                        PeerConnection.IceConnectionState.FAILED -> {
                            cancelCheckingWatchdog()
                            maybeApplyAdaptedQuality()
                            recoverIceConnection("ICE_FAILED")
                        }

                        // DISCONNECTED is given time to recover by itself; the watchdog restarts
                        // ICE only if the state is still CHECKING or DISCONNECTED when it fires.
                        PeerConnection.IceConnectionState.DISCONNECTED -> {
                            scheduleCheckingWatchdog()
                            maybeApplyAdaptedQuality()
                        }

                        PeerConnection.IceConnectionState.CHECKING -> scheduleCheckingWatchdog()
                        else -> Unit
                    }
                }
            }

            override fun onIceConnectionReceivingChange(receiving: Boolean) {
                callAdaptation.onMediaReceiving(receiving)
                if (!receiving) {
                    maybeApplyAdaptedQuality()
                }
            }
            override fun onIceGatheringChange(state: PeerConnection.IceGatheringState?) = Unit

            // Candidates are classified by the type token in their SDP line; the first relay
            // candidate releases an offer held for relay-only networks.
            override fun onIceCandidate(candidate: IceCandidate?) {
                if (candidate == null) return
                val candidateType = when {
                    candidate.sdp.contains("typ relay") -> "relay"
                    candidate.sdp.contains("typ srflx") -> "srflx"
                    else -> "host"
                }
                if (candidateType == "relay") {
                    relayCandidateSeen = true
                    maybeSendInitialOffer()
                }
                Timber.d("Local ICE candidate: %s", candidateType)
                // A candidate gathered after stop has no call id and is not published.
                val callId = activeCallId ?: return
                // Publishing runs on the IO scope; each candidate is handed to PublishIceCandidate
                // with the engine and the call id captured now.
                scope.launch {
                    PublishIceCandidate(this@WebRtcVideoCallEngine, callId, candidate)()
                }
            }

            override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>?) = Unit
            override fun onAddStream(stream: MediaStream?) = Unit
            override fun onRemoveStream(stream: MediaStream?) = Unit
            override fun onDataChannel(channel: DataChannel?) = Unit

            // Only the caller creates an offer when renegotiation is needed; the callee ignores
            // this callback.
            override fun onRenegotiationNeeded() {
                if (isCaller) {
                    createOffer(iceRestart = false)
                }
            }

            // onAddTrack and onTrack can both report the same track; registerRemoteTrack absorbs
            // the repeat because audio goes into a set and video just reassigns the flow.
            override fun onAddTrack(receiver: RtpReceiver?, streams: Array<out MediaStream>?) {
                registerRemoteTrack(receiver?.track())
            }
            override fun onTrack(transceiver: RtpTransceiver?) = registerRemoteTrack(transceiver?.receiver?.track())
        })
        pcRef[0] = peerConnection
    }

    /**
     * Routes a remote track of the direct call by kind: audio is enabled and remembered, video
     * becomes the main remote track, and other kinds are ignored.
     */
    private fun registerRemoteTrack(track: org.webrtc.MediaStreamTrack?) {
        if (track == null) return
        when (track.kind()) {
            "audio" -> {
                remoteAudioTracks.add(track)
                track.setEnabled(true)
                Timber.i("Remote audio track attached call=%s", activeCallId)
            }
            "video" -> {
                val videoTrack = track as VideoTrack
                _mainRemoteVideoTrack.value = videoTrack
                videoTrack.setEnabled(true)
                publishCombinedRemoteVideo()
                Timber.i("Remote video track attached call=%s", activeCallId)
            }
        }
    }

    /**
     * Like registerRemoteTrack but stores video per peer; a null track or blank peer id is
     * ignored.
     */
    private fun registerConferenceRemoteTrack(peerUserId: String, track: org.webrtc.MediaStreamTrack?) {
        if (track == null || peerUserId.isBlank()) return
        when (track.kind()) {
            "audio" -> {
                remoteAudioTracks.add(track)
                track.setEnabled(true)
            }
            "video" -> {
                val videoTrack = track as VideoTrack
                videoTrack.setEnabled(true)
                // A new map is built with this peer's track replacing any earlier one, so the flow
                // emits.
                _conferenceRemoteVideoTracks.value = _conferenceRemoteVideoTracks.value + (peerUserId to videoTrack)
                publishCombinedRemoteVideo()
            }
        }
    }


    /**
     * Prefers the direct call's remote track; otherwise takes the first conference entry, which
     * for maps built with plus and minus is the earliest-inserted peer still present.
     */
    private fun publishCombinedRemoteVideo() {
        _remoteVideoTrack.value =
            _mainRemoteVideoTrack.value
                ?: _conferenceRemoteVideoTracks.value.values.firstOrNull()
    }

    /**
     * Republishes state after a conference peer is removed: in conference mode from the remaining
     * peers, otherwise from the direct connection, and republishes the local track in both cases.
     */
    private fun publishRuntimeConnectionState() {
        if (conferenceJoinMode) {
            publishConferenceConnectionState()
        } else {
            peerConnection?.iceConnectionState()?.let { _iceConnectionState.value = it }
        }
        _localVideoTrack.value = capturedVideoTrack
    }

    /**
     * Reports the healthiest peer, the state with the lowest priority value. Example: peers in
     * FAILED and CONNECTED give CONNECTED, so one healthy peer keeps the call connected; with no
     * peers nothing is published.
     */
    private fun publishConferenceConnectionState() {
        val best = conferencePeerConnections.values
            .map { it.iceConnectionState() }
            .minByOrNull { state -> iceStatePriority(state) } ?: return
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
     * Lower means healthier; NEW ranks above DISCONNECTED, so a fresh peer outranks one that
     * dropped.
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
     * Waits CONFERENCE_PEER_FAILED_TEARDOWN_MS before acting on a failed peer. Then, if the peer's
     * context is kept and fewer than 2 reconnects were tried, the link is reset and the peer
     * rebuilt; otherwise the peer is removed. Example: attempts 0 and 1 reconnect, the next
     * failure tears down.
     */
    private fun scheduleConferencePeerTeardown(peerUserId: String) {
        if (peerUserId in conferencePeerTeardownRunnables) return
        val runnable = Runnable {
            conferencePeerTeardownRunnables.remove(peerUserId)
            val ctx = conferencePeerContext[peerUserId]
            val attempts = conferencePeerReconnectAttempts[peerUserId] ?: 0
            if (ctx != null && attempts < MAX_CONFERENCE_PEER_RECONNECTS) {
                conferencePeerReconnectAttempts[peerUserId] = attempts + 1
                val (callId, myUserId) = ctx
                scope.launch {
                    runCatching { firestore.resetPeerLink(callId, myUserId, peerUserId) }
                    runOnWebRtcThread {
                        // keepContext keeps the call and user ids and the attempt count, so a
                        // further failure continues counting.
                        tearDownConferencePeer(peerUserId, keepContext = true)
                        connectConferencePeerInternal(callId, peerUserId, myUserId, cachedIceServers)
                    }
                }
            } else {
                conferencePeerReconnectAttempts.remove(peerUserId)
                tearDownConferencePeer(peerUserId, keepContext = false)
            }
        }
        conferencePeerTeardownRunnables[peerUserId] = runnable
        webRtcHandler.postDelayed(runnable, CONFERENCE_PEER_FAILED_TEARDOWN_MS)
    }

    private fun cancelConferencePeerTeardown(peerUserId: String) {
        conferencePeerTeardownRunnables.remove(peerUserId)?.let { webRtcHandler.removeCallbacks(it) }
    }

    /**
     * Restarts the per-peer watchdog with the timeout the direct call uses; if the peer is still
     * NEW, CHECKING or DISCONNECTED when it fires, it enters the delayed teardown path.
     */
    private fun scheduleConferencePeerCheckingWatchdog(peerUserId: String) {
        cancelConferencePeerCheckingWatchdog(peerUserId)
        val cellular = WebRtcNetworkPolicy.isOnCellular(context)
        val watchdogMs = WebRtcRtcConfiguration.iceCheckingWatchdogMs(forceRelayTransport, cellular)
        val runnable = Runnable {
            conferencePeerCheckingRunnables.remove(peerUserId)
            // A peer removed meanwhile has nothing left to check.
            val pc = conferencePeerConnections[peerUserId] ?: return@Runnable
            val state = pc.iceConnectionState()
            if (state == PeerConnection.IceConnectionState.CHECKING || state == PeerConnection.IceConnectionState.NEW ||
                state == PeerConnection.IceConnectionState.DISCONNECTED
            ) {
                scheduleConferencePeerTeardown(peerUserId)
            }
        }
        conferencePeerCheckingRunnables[peerUserId] = runnable
        webRtcHandler.postDelayed(runnable, watchdogMs)
    }

    private fun cancelConferencePeerCheckingWatchdog(peerUserId: String) {
        conferencePeerCheckingRunnables.remove(peerUserId)?.let { webRtcHandler.removeCallbacks(it) }
    }

    /**
     * Removes one peer's timers, listener, connection and signaling state; reconnects pass
     * keepContext true so the attempt count survives, other callers drop it.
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
        // The track map is rewritten only if the peer had video, so an unchanged map is not
        // emitted.
        if (peerUserId in _conferenceRemoteVideoTracks.value) {
            _conferenceRemoteVideoTracks.value = _conferenceRemoteVideoTracks.value - peerUserId
            publishCombinedRemoteVideo()
        }
        publishRuntimeConnectionState()
    }

    /**
     * Attaches the shared audio and video tracks to the direct connection under one stream id,
     * then applies the adaptation's current quality level.
     */
    private fun addLocalTracks() {
        ensureLocalTracks()
        val pc = peerConnection ?: return
        mainAudioSender = pc.addTrack(audioTrack, listOf("gapzan_stream"))
        mainVideoSender = pc.addTrack(capturedVideoTrack, listOf("gapzan_stream"))

        applyQualityLevel(callAdaptation.currentLevel)
    }

    /**
     * Creates audio and camera tracks once and shares them across the direct and conference
     * connections; ensureFactory must have run first because the capturer helper reads eglBase.
     */
    private fun ensureLocalTracks() {
        if (audioTrack != null && capturedVideoTrack != null) return

        // The goog constraints ask the audio source for echo cancellation, automatic gain control
        // and noise suppression.
        val audioConstraints = MediaConstraints().apply {
            mandatory.add(MediaConstraints.KeyValuePair("googEchoCancellation", "true"))
            mandatory.add(MediaConstraints.KeyValuePair("googAutoGainControl", "true"))
            mandatory.add(MediaConstraints.KeyValuePair("googNoiseSuppression", "true"))
        }
        // Each piece is created only if missing, so a repeat call fills in what is absent instead
        // of duplicating it.
        if (audioSource == null) audioSource = factory?.createAudioSource(audioConstraints)
        if (audioTrack == null) audioTrack = factory?.createAudioTrack("gapzan_audio", audioSource)?.apply {
            setEnabled(true)
        }

        if (videoCapturer == null) {
            val enumerator = Camera2Enumerator(context)
            // Prefers a front camera, falls back to the first listed, and throws when the device
            // has none.
            val cameraName = enumerator.deviceNames.firstOrNull { enumerator.isFrontFacing(it) }
                ?: enumerator.deviceNames.firstOrNull()
                ?: error("No camera found")
            videoCapturer = enumerator.createCapturer(cameraName, null)
            surfaceTextureHelper = SurfaceTextureHelper.create("VideoCapture", eglBase!!.eglBaseContext)
            videoSource = factory?.createVideoSource(videoCapturer!!.isScreencast)
            videoCapturer!!.initialize(surfaceTextureHelper, context, videoSource!!.capturerObserver)

            // The adaptation is reset to the network-based starting level, and the camera opens at
            // that level's resolution and frame rate.
            val initialLevel = WebRtcBandwidthPolicy.initialVideoLevel(context)
            callAdaptation.reset(initialLevel)
            val startProfile = WebRtcBandwidthPolicy.videoProfileForLevel(initialLevel)
            val (downKbps, upKbps) = WebRtcBandwidthPolicy.estimateBandwidthKbps(context)
            Timber.i(
                "Video profile L%d %dx%d@%dfps (down=%dkbps up=%dkbps)",
                initialLevel,
                startProfile.width,
                startProfile.height,
                startProfile.fps,
                downKbps,
                upKbps,
            )
            videoCapturer!!.startCapture(startProfile.width, startProfile.height, startProfile.fps)
            capturedVideoTrack = factory?.createVideoTrack("gapzan_video", videoSource)?.apply {
                setEnabled(true)
            }
            // Published at once so a local preview can render before any connection exists.
            _localVideoTrack.value = capturedVideoTrack
        }
    }

    /**
     * On networks that need a TURN relay the first offer waits for a relay candidate, or
     * RELAY_OFFER_FALLBACK_MS at most; otherwise it goes out at once, as an ICE restart offer once
     * a restart has been counted.
     */
    private fun scheduleCallerOffer() {
        if (!isCaller) return
        if (WebRtcNetworkPolicy.requiresTurnRelay(context)) {
            offerPending = true
            relayCandidateSeen = false
            cancelOfferFallback()
            offerFallbackRunnable = Runnable {
                if (offerPending) {
                    maybeSendInitialOffer(force = true)
                }
            }.also { webRtcHandler.postDelayed(it, RELAY_OFFER_FALLBACK_MS) }
        } else {
            createOffer(iceRestart = iceRestartCount > 0)
        }
    }

    /**
     * Used after an ICE restart; identical to scheduleCallerOffer.
     */
    private fun scheduleInitialOffer() = scheduleCallerOffer()

    private fun cancelOfferFallback() {
        offerFallbackRunnable?.let { webRtcHandler.removeCallbacks(it) }
        offerFallbackRunnable = null
    }

    /**
     * Sends the held offer once: only for the caller with an offer pending, and on relay-only
     * networks only after a relay candidate unless the fallback forces it.
     */
    private fun maybeSendInitialOffer(force: Boolean = false) {
        if (!isCaller || !offerPending) return
        if (!force && WebRtcNetworkPolicy.requiresTurnRelay(context) && !relayCandidateSeen) return
        offerPending = false
        cancelOfferFallback()
        createOffer(iceRestart = iceRestartCount > 0)
    }

    /**
     * Creates an offer, sets it locally, and queues the write behind earlier SDP writes;
     * iceRestart becomes part of the offer constraints.
     */
    private fun createOffer(iceRestart: Boolean = false) {
        peerConnection?.createOffer(object : SimpleSdpObserver("createOffer") {
            override fun onCreateSuccess(description: SessionDescription?) {
                if (description == null) return
                peerConnection?.setLocalDescription(SimpleSdpObserver("setLocalOffer"), description)
                val previousWrite = sdpWrite
                sdpWrite = scope.launch {
                    previousWrite?.join()
                    val callId = activeCallId ?: return@launch
                    saveOffer(description)
                }
            }
        }, WebRtcRtcConfiguration.offerConstraints(iceRestart))
    }

    /**
     * Same flow as createOffer for the callee's answer.
     */
    private fun createAnswer(iceRestart: Boolean = false) {
        peerConnection?.createAnswer(object : SimpleSdpObserver("createAnswer") {
            override fun onCreateSuccess(description: SessionDescription?) {
                if (description == null) return
                peerConnection?.setLocalDescription(SimpleSdpObserver("setLocalAnswer"), description)
                val previousWrite = sdpWrite
                sdpWrite = scope.launch {
                    previousWrite?.join()
                    val callId = activeCallId ?: return@launch
                    saveAnswer(description)
                }
            }
        }, WebRtcRtcConfiguration.answerConstraints(iceRestart))
    }

    /**
     * Entry point for Firestore listener callbacks; hops to the handler.
     */
    internal fun onCallUpdate(session: CallSession) {
        runOnWebRtcThread { handleCallUpdate(session) }
    }

    /**
     * Applies one call document snapshot: a peer's restart request first, then a new offer for the
     * callee or answer for the caller, then any new remote candidates. Snapshots for another call,
     * or arriving after stop, are ignored.
     */
    private fun handleCallUpdate(session: CallSession) {
        val callId = activeCallId ?: return
        if (session.id != callId) return

        // A restart request is honoured once per timestamp and only when a requester is named; the
        // request is cleared in Firestore and the caller recovers ICE.
        if (isCaller && session.iceRestartRequestedAt > lastHandledIceRestartRequestAt &&
            session.iceRestartRequestedBy.isNotBlank()
        ) {
            lastHandledIceRestartRequestAt = session.iceRestartRequestedAt
            scope.launch { runCatching { firestore.clearIceRestartRequest(callId) } }
            recoverIceConnection("PEER_ICE_RESTART_REQUEST")
        }

        // A differing offer after one was already applied is treated as renegotiation: the callee
        // rebuilds its connection and discards old candidates and remote tracks before applying
        // it.
        if (!isCaller && !session.offerSdp.isNullOrBlank() && session.offerSdp != appliedOfferSdp) {
            val isRenegotiation = appliedOfferSdp != null
            appliedOfferSdp = session.offerSdp
            storedRemoteOfferSdp = session.offerSdp
            if (isRenegotiation) {
                appliedIce.clear()
                pendingRemoteIce.clear()
                appliedAnswerSdp = null
                clearRemoteMediaTracks()
                peerConnection?.dispose()
                peerConnection = null
                mainAudioSender = null
                mainVideoSender = null
                remoteDescriptionSet = false
                createPeerConnection(cachedIceServers)
                addLocalTracks()
            }
            // The connection is captured so the success callback can tell whether it was replaced
            // meanwhile.
            val pc = peerConnection
            pc?.setRemoteDescription(
                object : SimpleSdpObserver("setRemoteOffer") {
                    override fun onSetSuccess() {
                        runOnWebRtcThread {
                            // Dropped if the connection was replaced or stopped meanwhile.
                            if (peerConnection !== pc) return@runOnWebRtcThread
                            remoteDescriptionSet = true
                            flushPendingIce()
                            createAnswer(iceRestart = false)
                        }
                    }
                },
                SessionDescription(SessionDescription.Type.OFFER, session.offerSdp),
            )
        }

        if (isCaller && !session.answerSdp.isNullOrBlank() && session.answerSdp != appliedAnswerSdp) {
            // Skips the answer left over from before a restart; the return also ends this pass, so
            // candidates in the same snapshot are handled by a later one.
            if (awaitingFreshAnswer && session.answerSdp == lastStaleAnswerSdp) {
                return
            }
            appliedAnswerSdp = session.answerSdp
            awaitingFreshAnswer = false
            lastStaleAnswerSdp = null
            val pc = peerConnection
            pc?.setRemoteDescription(
                object : SimpleSdpObserver("setRemoteAnswer") {
                    override fun onSetSuccess() {
                        runOnWebRtcThread {
                            if (peerConnection !== pc) return@runOnWebRtcThread
                            remoteDescriptionSet = true
                            flushPendingIce()
                        }
                    }
                },
                SessionDescription(SessionDescription.Type.ANSWER, session.answerSdp),
            )
        }

        // Each side reads the other side's candidate list from the document.
        val remoteCandidates = if (isCaller) session.calleeIceCandidates else session.callerIceCandidates
        remoteCandidates.forEach { raw ->
            if (appliedIce.add(raw)) {
                val candidate = deserializeIce(raw) ?: return@forEach
                if (remoteDescriptionSet) {
                    peerConnection?.addIceCandidate(candidate)
                } else {
                    pendingRemoteIce.add(candidate)
                }
            }
        }
    }

    /**
     * Adds candidates buffered before the remote description; called only from remote-description
     * success callbacks.
     */
    private fun flushPendingIce() {
        pendingRemoteIce.forEach { peerConnection?.addIceCandidate(it) }
        pendingRemoteIce.clear()
    }

    /**
     * Arms a timeout whose length depends on relay and cellular settings. When it fires inside the
     * grace period after start or restart it simply reschedules; after that, a connection still
     * CHECKING or DISCONNECTED triggers recovery.
     */
    private fun scheduleCheckingWatchdog() {
        cancelCheckingWatchdog()
        val cellular = WebRtcNetworkPolicy.isOnCellular(context)
        val watchdogMs = WebRtcRtcConfiguration.iceCheckingWatchdogMs(forceRelayTransport, cellular)
        checkingWatchdog = Runnable {
            val graceMs = WebRtcRtcConfiguration.initialConnectGraceMs(
                WebRtcNetworkPolicy.isOnCellular(context),
            )
            if (System.currentTimeMillis() - callStartedAtMs < graceMs) {
                scheduleCheckingWatchdog()
                return@Runnable
            }
            val state = _iceConnectionState.value
            if (state in setOf(
                    PeerConnection.IceConnectionState.CHECKING,
                    PeerConnection.IceConnectionState.DISCONNECTED,
                )
            ) {
                recoverIceConnection("ICE_WATCHDOG")
            }
        }.also { webRtcHandler.postDelayed(it, watchdogMs) }
    }

    private fun cancelCheckingWatchdog() {
        checkingWatchdog?.let { webRtcHandler.removeCallbacks(it) }
        checkingWatchdog = null
    }

    /**
     * Polls the call document as a backup to the listener: every 2000 ms while the realtime
     * service reports a connection, every 400 ms otherwise. The loop ends when cancelled or when
     * another call becomes active, and failed reads are skipped.
     */
    private fun startSignalingPoll(callId: String) {
        signalingPollJob?.cancel()
        signalingPollJob = scope.launch {
            while (isActive && activeCallId == callId) {
                val delayMs = if (realtimeService.isConnected()) 2000L else 400L
                delay(delayMs)
                val snapshot = runCatching { firestore.getCall(callId) }.getOrNull() ?: continue
                runOnWebRtcThread { handleCallUpdate(snapshot) }
            }
        }
    }

    /**
     * Common gate for all recovery triggers: ignored in conference mode, without a call, during a
     * retry, or when WebRtcIceRecovery declines for the current state, age, attempt count and
     * network. The caller restarts fully, the callee first tries a lighter restart.
     */
    private fun recoverIceConnection(reason: String) {
        if (conferenceJoinMode) return
        val callId = activeCallId ?: return
        if (isIceRetrying) return
        val cellular = WebRtcNetworkPolicy.isOnCellular(context)
        val state = _iceConnectionState.value
        if (!WebRtcIceRecovery.shouldRecover(
                iceState = state,
                callStartedAtMs = callStartedAtMs,
                iceRestartCount = iceRestartCount,
                onCellular = cellular,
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
     * Caller's full restart: counts the attempt, reports retrying, chooses relay-only for this
     * attempt and network, resets signaling in Firestore, fetches fresh servers, then rebuilds the
     * connection if the same call is still active.
     */
    private fun retryIceGathering() {
        val callId = activeCallId ?: return
        if (!isCaller) return
        if (iceRestartCount >= 5) return
        iceRestartCount++
        isIceRetrying = true
        clearRemoteMediaTracks()
        updateCallConnectionState()
        val cellular = WebRtcNetworkPolicy.isOnCellular(context)
        // Relay is forced when the recovery policy asks for it on this attempt or when the network
        // needs it anyway.
        forceRelayTransport = WebRtcIceRecovery.forceRelayOnRestart(iceRestartCount, cellular) ||
            WebRtcNetworkPolicy.requiresTurnRelay(context)
        scope.launch {
            // The reset finishes before the connection is rebuilt and a new offer is created.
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
     * Callee recovery: with a live connection and an applied offer it restarts ICE in place and
     * also asks the caller for a restart; without them it can only ask the caller and leaves the
     * retrying state at once.
     */
    private fun retryCalleeIceRecovery(callId: String, reason: String) {
        if (iceRestartCount >= 5) return
        iceRestartCount++
        isIceRetrying = true
        clearRemoteMediaTracks()
        updateCallConnectionState()
        val cellular = WebRtcNetworkPolicy.isOnCellular(context)
        forceRelayTransport = WebRtcIceRecovery.forceRelayOnRestart(iceRestartCount, cellular) ||
            WebRtcNetworkPolicy.requiresTurnRelay(context)
        val pc = peerConnection
        if (pc != null && storedRemoteOfferSdp != null && remoteDescriptionSet) {
            Timber.w(
                "Callee lightweight ICE restart #%d call=%s reason=%s",
                iceRestartCount,
                callId,
                reason,
            )
            // The connection gets the refreshed servers and relay setting before restartIce. The
            // fallback asks the caller again if ICE is not connected within 8 s.
            refreshIceServersOnPeerConnection {
                // A connection disposed while the servers were fetched is left alone.
                if (peerConnection !== pc) return@refreshIceServersOnPeerConnection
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
     * Resolves servers again, filters them with the current relay setting, pushes the new
     * configuration onto the current connection, and then runs onReady on the handler.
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
                val config = PeerConnection.RTCConfiguration(cachedIceServers)
                WebRtcRtcConfiguration.apply(
                    config = config,
                    forceRelay = forceRelayTransport,
                    onCellular = WebRtcNetworkPolicy.isOnCellular(context),
                )
                peerConnection?.setConfiguration(config)
                onReady()
            }
        }
    }

    /**
     * Gives the in-place restart a fixed window; if ICE is not connected by then the caller is
     * asked again, and either way the retrying state ends.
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
        }.also { webRtcHandler.postDelayed(it, CONFERENCE_PEER_FAILED_TEARDOWN_MS) }
    }

    private fun cancelCalleeRestartFallback() {
        calleeRestartFallback?.let { webRtcHandler.removeCallbacks(it) }
        calleeRestartFallback = null
    }

    /**
     * Maps ICE state, the retry flag and the 5-restart cap to the call state shown to the UI.
     */
    private fun updateCallConnectionState() {
        val exhausted = iceRestartCount >= 5
        _callConnectionState.value = CallConnectionState.fromIce(
            iceState = _iceConnectionState.value,
            isIceRetrying = isIceRetrying,
            maxRestartsExceeded = exhausted,
        )
    }

    /**
     * Full rebuild for a restart: marks the old answer stale, restarts the grace clock, disposes
     * the connection, clears applied signaling, recreates the connection with the current servers
     * and relay setting, reattaches tracks and renegotiates by role.
     */
    private fun performIceRestart(callId: String) {
        // Recorded before clearing so handleCallUpdate can ignore this answer while the document
        // still shows it.
        lastStaleAnswerSdp = appliedAnswerSdp
        appliedAnswerSdp = null
        awaitingFreshAnswer = true
        callStartedAtMs = System.currentTimeMillis()
        cancelCheckingWatchdog()
        clearRemoteMediaTracks()
        Timber.w("ICE restart #%d call=%s relayOnly=%s", iceRestartCount, callId, forceRelayTransport)
        peerConnection?.dispose()
        peerConnection = null
        remoteDescriptionSet = false
        appliedOfferSdp = null
        appliedAnswerSdp = null
        appliedIce.clear()
        pendingRemoteIce.clear()
        createPeerConnection(cachedIceServers)
        val pc = peerConnection ?: return
        mainAudioSender = pc.addTrack(audioTrack, listOf("gapzan_stream"))
        mainVideoSender = pc.addTrack(capturedVideoTrack, listOf("gapzan_stream"))

        applyQualityLevel(callAdaptation.currentLevel)
        if (isCaller) {
            scheduleInitialOffer()
        } else {
            recreateAnswerFromStoredOffer()
        }
    }

    /**
     * Callee side of a rebuild: reapplies the stored offer and answers it without new signaling
     * from the caller; does nothing if no offer was ever received.
     */
    private fun recreateAnswerFromStoredOffer() {
        val offer = storedRemoteOfferSdp ?: return
        val pc = peerConnection
        pc?.setRemoteDescription(
            object : SimpleSdpObserver("retryRemoteOffer") {
                override fun onSetSuccess() {
                    runOnWebRtcThread {
                        if (peerConnection !== pc) return@runOnWebRtcThread
                        remoteDescriptionSet = true
                        flushPendingIce()
                        createAnswer(iceRestart = false)
                    }
                }
            },
            SessionDescription(SessionDescription.Type.OFFER, offer),
        )
    }

    /**
     * Creates or replaces one peer's conference connection and wires it to that peer's link
     * document. An existing connection that is new, checking or connected is kept; any other is
     * torn down after its link reset is launched.
     */
    internal fun connectConferencePeerInternal(
        callId: String,
        peerUserId: String,
        myUserId: String,
        iceServers: List<PeerConnection.IceServer>,
    ) {
        if (conferencePeerConnections.containsKey(peerUserId)) {
            val existing = conferencePeerConnections[peerUserId]!!
            when (existing.iceConnectionState()) {
                PeerConnection.IceConnectionState.CONNECTED,
                PeerConnection.IceConnectionState.COMPLETED,
                PeerConnection.IceConnectionState.CHECKING,
                PeerConnection.IceConnectionState.NEW,
                -> return
                else -> {
                    scope.launch {
                        runCatching { firestore.resetPeerLink(callId, myUserId, peerUserId) }
                    }
                    tearDownConferencePeer(peerUserId, keepContext = false)
                }
            }
        }
        // Stored before the connection is created so the teardown runnable can reconnect this peer
        // later.
        conferencePeerContext[peerUserId] = Pair(callId, myUserId)

        // Both sides reach the same role without exchanging messages: the smaller user id in sort
        // order offers. Example: with ids a1 and b2, a1 offers and b2 answers.
        val isOfferCreator = myUserId == listOf(myUserId, peerUserId).sorted().first()
        val config = PeerConnection.RTCConfiguration(iceServers).apply {
            WebRtcRtcConfiguration.apply(
                config = this,
                forceRelay = forceRelayTransport,
                onCellular = WebRtcNetworkPolicy.isOnCellular(context),
            )
        }

        // Gives the observer access to the connection created below.
        val pcRef = arrayOfNulls<PeerConnection>(1)

        val newPc = factory?.createPeerConnection(config, object : PeerConnection.Observer {
            override fun onSignalingChange(state: PeerConnection.SignalingState?) = Unit

            override fun onIceConnectionChange(state: PeerConnection.IceConnectionState?) {
                runOnWebRtcThread {
                    // A change from a connection already torn down is dropped.
                    if (conferencePeerConnections[peerUserId] !== pcRef[0]) return@runOnWebRtcThread
                    val resolved = state ?: PeerConnection.IceConnectionState.NEW
                    when (resolved) {
                        // FAILED starts the delayed teardown; NEW or CHECKING restarts the
                        // watchdog; a connected peer cancels both and its reconnect count starts
                        // over.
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
                    // In conference mode the overall call state is recomputed after every per-peer
                    // change.
                    if (conferenceJoinMode) {
                        publishConferenceConnectionState()
                    }
                }
            }

            override fun onIceConnectionReceivingChange(receiving: Boolean) = Unit

            override fun onIceGatheringChange(state: PeerConnection.IceGatheringState?) = Unit

            // Candidates are sent on the IO scope together with both user ids and this side's
            // role.
            override fun onIceCandidate(candidate: IceCandidate?) {
                if (candidate == null) return
                scope.launch {
                    sendIceCandidate(
                        callId = callId,
                        myUserId = myUserId,
                        peerUserId = peerUserId,
                        isOfferCreator = isOfferCreator,
                        candidate = candidate,
                    )
                }
            }

            override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>?) = Unit

            override fun onAddStream(stream: MediaStream?) = Unit

            override fun onRemoveStream(stream: MediaStream?) = Unit

            override fun onDataChannel(channel: DataChannel?) = Unit

            // Only the offer creator renegotiates, using the connection held in pcRef.
            override fun onRenegotiationNeeded() {
                if (isOfferCreator) {
                    pcRef[0]?.let { pc -> createConferenceOffer(callId, peerUserId, myUserId, pc) }
                }
            }

            override fun onAddTrack(receiver: RtpReceiver?, streams: Array<out MediaStream>?) =
                registerConferenceRemoteTrack(peerUserId, receiver?.track())

            override fun onTrack(transceiver: RtpTransceiver?) =
                registerConferenceRemoteTrack(peerUserId, transceiver?.receiver?.track())
        })?.also { pc ->
            pcRef[0] = pc
            // Senders are made only for tracks that exist and get bitrates for the current level;
            // they are not kept, so applyQualityLevel, which tunes only the direct senders, leaves
            // them at these values.
            val audioSender = audioTrack?.let { pc.addTrack(it, listOf("gapzan_stream")) }
            val videoSender = capturedVideoTrack?.let { pc.addTrack(it, listOf("gapzan_stream")) }
            val levelProfile = WebRtcBandwidthPolicy.videoProfileForLevel(callAdaptation.currentLevel)
            val audioBitrate = WebRtcBandwidthPolicy.audioBitrateForLevel(
                WebRtcBandwidthPolicy.audioLevelForVideoLevel(callAdaptation.currentLevel),
            )
            applyVideoBitrateTuning(videoSender, levelProfile.maxVideoBitrateBps)
            applyAudioBitrateTuning(audioSender, audioBitrate)
        } ?: return

        // Registered only after the connection was created; without a factory nothing is stored.
        conferencePeerConnections[peerUserId] = newPc
        conferencePeerAppliedIce[peerUserId] = mutableSetOf()
        conferencePeerPendingIce[peerUserId] = mutableListOf()
        conferencePeerRemoteSet[peerUserId] = false
        // Each listener snapshot is handled on the handler against the connection made here.
        conferencePeerUnsubs[peerUserId] = firestore.observePeerLink(callId, myUserId, peerUserId) { link ->
            runOnWebRtcThread {
                val pc = newPc
                handleConferencePeerUpdate(
                    callId = callId,
                    peerUserId = peerUserId,
                    myUserId = myUserId,
                    isOfferCreator = isOfferCreator,
                    pc = pc,
                    link = link,
                )
            }
        }

        // The offer creator sends its offer at once; the answerer waits for that offer on the
        // link.
        if (isOfferCreator) {
            createConferenceOffer(callId, peerUserId, myUserId, newPc)
        }
        // A one-off read applies link state already stored; the applied maps turn repeats from the
        // listener into no-ops.
        scope.launch {
            val link = runCatching { firestore.getPeerLink(callId, myUserId, peerUserId) }.getOrNull()
            if (link != null) {
                runOnWebRtcThread {
                    handleConferencePeerUpdate(
                        callId = callId,
                        peerUserId = peerUserId,
                        myUserId = myUserId,
                        isOfferCreator = isOfferCreator,
                        pc = newPc,
                        link = link,
                    )
                }
            }
        }
    }

    /**
     * Conference offers use empty constraints and queue behind the same sdpWrite chain as the
     * direct call's writes.
     */
    private fun createConferenceOffer(callId: String, peerUserId: String, myUserId: String, pc: PeerConnection) {
        pc.createOffer(object : SimpleSdpObserver("confOffer") {
            override fun onCreateSuccess(description: SessionDescription?) {
                val desc = description ?: return
                pc.setLocalDescription(SimpleSdpObserver("confSetLocalOffer"), desc)
                val previousWrite = sdpWrite
                sdpWrite = scope.launch {
                    previousWrite?.join()
                    firestore.setPeerOfferSdp(callId, myUserId, peerUserId, desc.description)
                }
            }
        }, MediaConstraints())
    }

    /**
     * Answer counterpart of createConferenceOffer.
     */
    private fun createConferenceAnswer(callId: String, peerUserId: String, myUserId: String, pc: PeerConnection) {
        pc.createAnswer(object : SimpleSdpObserver("confAnswer") {
            override fun onCreateSuccess(description: SessionDescription?) {
                val desc = description ?: return
                pc.setLocalDescription(SimpleSdpObserver("confSetLocalAnswer"), desc)
                val previousWrite = sdpWrite
                sdpWrite = scope.launch {
                    previousWrite?.join()
                    firestore.setPeerAnswerSdp(callId, myUserId, peerUserId, desc.description)
                }
            }
        }, MediaConstraints())
    }

    /**
     * Applies one peer link snapshot with the rules of handleCallUpdate: the answerer takes each
     * new offer and answers it, the offer creator takes each new answer, and the other side's
     * candidates are added or buffered.
     */
    private fun handleConferencePeerUpdate(
        callId: String,
        peerUserId: String,
        myUserId: String,
        isOfferCreator: Boolean,
        pc: PeerConnection,
        link: VideoCallsFirestoreDataSource.PeerLinkState,
    ) {
        if (!isOfferCreator && !link.offerSdp.isNullOrBlank() &&
            conferencePeerAppliedOffer[peerUserId] != link.offerSdp
        ) {
            conferencePeerAppliedOffer[peerUserId] = link.offerSdp
            pc.setRemoteDescription(
                object : SimpleSdpObserver("confSetRemoteOffer") {
                    override fun onSetSuccess() {
                        runOnWebRtcThread {
                            // Dropped if the peer's connection was torn down meanwhile.
                            if (conferencePeerConnections[peerUserId] !== pc) return@runOnWebRtcThread
                            conferencePeerRemoteSet[peerUserId] = true
                            flushConferencePendingIce(peerUserId, pc)
                            createConferenceAnswer(callId, peerUserId, myUserId, pc)
                        }
                    }
                },
                SessionDescription(SessionDescription.Type.OFFER, link.offerSdp),
            )
        }

        if (isOfferCreator && !link.answerSdp.isNullOrBlank() &&
            conferencePeerAppliedAnswer[peerUserId] != link.answerSdp
        ) {
            conferencePeerAppliedAnswer[peerUserId] = link.answerSdp
            pc.setRemoteDescription(
                object : SimpleSdpObserver("confSetRemoteAnswer") {
                    override fun onSetSuccess() {
                        runOnWebRtcThread {
                            if (conferencePeerConnections[peerUserId] !== pc) return@runOnWebRtcThread
                            conferencePeerRemoteSet[peerUserId] = true
                            flushConferencePendingIce(peerUserId, pc)
                        }
                    }
                },
                SessionDescription(SessionDescription.Type.ANSWER, link.answerSdp),
            )
        }

        // The offer creator reads iceB and the answerer reads iceA.
        val remoteIce = if (isOfferCreator) link.iceB else link.iceA
        val applied = conferencePeerAppliedIce.getOrPut(peerUserId) { mutableSetOf() }
        remoteIce.forEach { raw ->
            if (applied.add(raw)) {
                val candidate = deserializeIce(raw) ?: return@forEach
                if (conferencePeerRemoteSet[peerUserId] == true) {
                    pc.addIceCandidate(candidate)
                } else {
                    conferencePeerPendingIce.getOrPut(peerUserId) { mutableListOf() }.add(candidate)
                }
            }
        }
    }

    /**
     * Adds the candidates buffered before this peer's remote description, then empties the buffer
     * while keeping the list.
     */
    private fun flushConferencePendingIce(peerUserId: String, pc: PeerConnection) {
        conferencePeerPendingIce[peerUserId]?.forEach { pc.addIceCandidate(it) }
        conferencePeerPendingIce[peerUserId]?.clear()
    }

    /**
     * Requests voice-call focus; on API 26 and newer the request is kept for abandoning, older
     * versions use the stream-based call.
     */
    private fun requestCallAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build(),
                )
                .build()
            audioFocusRequest = request
            audioManager.requestAudioFocus(request)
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
     * Releases focus with the API matching the version used to request it.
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

    fun refreshPublishedTracks() {
        runOnWebRtcThread { refreshPublishedTracksInternal() }
    }

    /**
     * Republishes the local track, pulls remote tracks from the current transceivers so one missed
     * by the observers is still published, and refreshes the direct connection's ICE state.
     */
    internal fun refreshPublishedTracksInternal() {
        _localVideoTrack.value = capturedVideoTrack
        resyncRemoteTracksFromPeerConnection()
        publishCombinedRemoteVideo()
        peerConnection?.iceConnectionState()?.let { _iceConnectionState.value = it }
    }

    /**
     * Drops remote tracks of both paths before a restart or rebuild, so the UI is not left with a
     * track from a disposed connection.
     */
    private fun clearRemoteMediaTracks() {
        remoteAudioTracks.clear()
        _mainRemoteVideoTrack.value = null
        _conferenceRemoteVideoTracks.value = emptyMap()
        publishCombinedRemoteVideo()
    }

    /**
     * Registers the receiver track of every transceiver on the direct connection.
     */
    private fun resyncRemoteTracksFromPeerConnection() {
        val pc = peerConnection ?: return
        pc.transceivers.forEach { transceiver ->
            registerRemoteTrack(transceiver.receiver.track())
        }
    }

    /**
     * On each network change the direct call may recover ICE, unless in conference mode, already
     * retrying, within the connect grace period, or WebRtcIceRecovery declines.
     */
    private fun startNetworkMonitor() {
        networkMonitor.start {
            runOnWebRtcThread {
                val callId = activeCallId ?: return@runOnWebRtcThread
                if (conferenceJoinMode) return@runOnWebRtcThread
                if (isIceRetrying) return@runOnWebRtcThread
                val cellular = WebRtcNetworkPolicy.isOnCellular(context)
                val graceMs = WebRtcRtcConfiguration.initialConnectGraceMs(cellular)
                if (System.currentTimeMillis() - callStartedAtMs < graceMs) {
                    return@runOnWebRtcThread
                }
                val state = _iceConnectionState.value
                if (!WebRtcIceRecovery.shouldRecoverAfterNetworkChange(
                        iceState = state,
                        callStartedAtMs = callStartedAtMs,
                        iceRestartCount = iceRestartCount,
                        onCellular = cellular,
                    )
                ) {
                    return@runOnWebRtcThread
                }
                Timber.i(
                    "Network changed during call=%s (ice=%s) — recovering ICE",
                    callId,
                    state,
                )
                recoverIceConnection("NETWORK_CHANGE")
            }
        }
    }

    /**
     * Restores whichever of the call listener, signaling poll and adaptation loop is missing or
     * finished, leaving running ones alone.
     */
    private fun ensureSignalingActive(callId: String) {
        if (unsubscribe == null) {
            unsubscribe = firestore.observeCall(callId, ::onCallUpdate)
        }
        if (signalingPollJob?.isActive != true) {
            startSignalingPoll(callId)
        }
        if (adaptationJob?.isActive != true) {
            startAdaptationMonitor()
        }
    }

    /**
     * Applies the adaptation's level only when it differs from the last applied one.
     */
    private fun maybeApplyAdaptedQuality() {
        val level = callAdaptation.currentLevel
        if (level != lastAppliedQualityLevel) {
            applyQualityLevel(level)
        }
    }

    /**
     * Every 8 s while a call is active, samples stats of the direct connection on the handler. A
     * stats-driven action wins over the time-driven tick; the level is applied when either acts or
     * audio-only is preferred, and applyQualityLevel drops repeats.
     */
    private fun startAdaptationMonitor() {
        adaptationJob?.cancel()
        adaptationJob = scope.launch {
            while (isActive && activeCallId != null) {
                delay(8_000L)
                // Polled on the WebRTC thread, so a connection disposed there is never polled.
                runOnWebRtcThread {
                    WebRtcStatsMonitor.collect(peerConnection) { sample ->
                        runOnWebRtcThread {
                            val action = callAdaptation.onStats(sample)
                            val tickAction = callAdaptation.tick(_iceConnectionState.value)
                            val effectiveAction = if (action != WebRtcCallAdaptation.AdaptationAction.NONE) {
                                action
                            } else {
                                tickAction
                            }
                            if (effectiveAction != WebRtcCallAdaptation.AdaptationAction.NONE ||
                                callAdaptation.prefersAudioOnly()
                            ) {
                                applyQualityLevel(callAdaptation.currentLevel)
                                Timber.i(
                                    "Call quality %s -> level %d audioOnly=%s",
                                    effectiveAction.name.lowercase(),
                                    callAdaptation.currentLevel,
                                    callAdaptation.prefersAudioOnly(),
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Audio-only forces level 0 and video off; an unchanged level and mode returns early. Capture
     * format changes only after media has flowed once or on a downgrade. Example: from 3 to 2
     * before media connects, capture drops; the first application from -1 leaves capture as
     * started.
     */
    private fun applyQualityLevel(level: Int) {
        val audioOnly = callAdaptation.prefersAudioOnly()
        val effectiveLevel = if (audioOnly) 0 else level
        if (effectiveLevel == lastAppliedQualityLevel && audioOnly == lastAppliedAudioOnly) return
        val previousLevel = lastAppliedQualityLevel
        lastAppliedQualityLevel = effectiveLevel
        lastAppliedAudioOnly = audioOnly
        val videoProfile = WebRtcBandwidthPolicy.videoProfileForLevel(effectiveLevel)
        val audioBitrate = WebRtcBandwidthPolicy.audioBitrateForLevel(
            WebRtcBandwidthPolicy.audioLevelForVideoLevel(effectiveLevel),
        )
        capturedVideoTrack?.setEnabled(!audioOnly && videoEnabledByUser)
        mainVideoSender?.track()?.setEnabled(!audioOnly && videoEnabledByUser)
        if (!audioOnly && videoCapturer != null &&
            (callAdaptation.wasMediaConnected || (previousLevel >= 0 && effectiveLevel < previousLevel))
        ) {
            runCatching {
                videoCapturer?.changeCaptureFormat(
                    videoProfile.width,
                    videoProfile.height,
                    videoProfile.fps,
                )
            }.onFailure { Timber.w(it, "changeCaptureFormat failed") }
        }
        // Audio-only also caps video encoding at 0 bps besides disabling the track.
        val videoBitrate = if (audioOnly) 0 else videoProfile.maxVideoBitrateBps
        applyVideoBitrateTuning(mainVideoSender, videoBitrate)
        applyAudioBitrateTuning(mainAudioSender, audioBitrate)
    }

    /**
     * Sets the cap on the first encoding only; a null sender, unreadable parameters or no
     * encodings leave it unchanged, and a rejected update is logged.
     */
    private fun applyVideoBitrateTuning(sender: RtpSender?, maxBitrateBps: Int) {
        if (sender == null) return
        val parameters = runCatching { sender.parameters }.getOrNull() ?: return
        val encodings = parameters.encodings ?: return
        if (encodings.isEmpty()) return
        encodings[0].maxBitrateBps = maxBitrateBps
        runCatching { sender.setParameters(parameters) }
            .onFailure { Timber.w(it, "Failed to apply video bitrate") }
    }


    /**
     * Same as the video variant, for the audio sender.
     */
    private fun applyAudioBitrateTuning(sender: RtpSender?, maxBitrateBps: Int) {
        if (sender == null) return
        val parameters = runCatching { sender.parameters }.getOrNull() ?: return
        val encodings = parameters.encodings ?: return
        if (encodings.isEmpty()) return
        encodings[0].maxBitrateBps = maxBitrateBps
        runCatching { sender.setParameters(parameters) }
            .onFailure { Timber.w(it, "Failed to apply audio bitrate") }
    }


    /**
     * Base observer that ignores success and logs failures with a tag; subclasses override only
     * the success callback they need.
     */
    open class SimpleSdpObserver(private val tag: String) : SdpObserver {
        override fun onCreateSuccess(description: SessionDescription?) = Unit
        override fun onSetSuccess() = Unit
        override fun onCreateFailure(error: String?) {
            Timber.e("WebRTC %s create failed: %s", tag, error)
        }
        override fun onSetFailure(error: String?) {
            Timber.e("WebRTC %s set failed: %s", tag, error)
        }
    }

    /**
     * CONFERENCE_PEER_FAILED_TEARDOWN_MS also times the callee's restart fallback;
     * RELAY_OFFER_FALLBACK_MS bounds how long a caller waits for a relay candidate.
     */
    companion object {
        private const val CONFERENCE_PEER_FAILED_TEARDOWN_MS = 8000L
        private const val MAX_CONFERENCE_PEER_RECONNECTS = 2
        private const val RELAY_OFFER_FALLBACK_MS = 12000L

        /**
         * Encodes a candidate as mid, line index and SDP joined by a double colon, with a blank or
         * null mid written as empty. Example: mid 0, index 0 and SDP s give 0::0::s.
         */
        internal fun serializeIce(candidate: IceCandidate): String {
            val mid = candidate.sdpMid.orEmpty().takeIf { it.isNotBlank() }.orEmpty()
            return "$mid::${candidate.sdpMLineIndex}::${candidate.sdp}"
        }

        /**
         * Splits into at most three parts, so double colons inside the SDP stay in it; fewer parts
         * give null, a blank mid becomes null and a non-numeric index becomes 0.
         */
        private fun deserializeIce(raw: String): IceCandidate? {
            val parts = raw.split("::", limit = 3)
            if (parts.size != 3) return null
            return IceCandidate(parts[0].takeIf { it.isNotBlank() }, parts[1].toIntOrNull() ?: 0, parts[2])
        }
    }
}
