/*
 * Runs a WebRTC live stream in one of three roles (host, co-host participant or viewer), using
 * LiveStreamsFirestoreDataSource link records for signaling. Viewers and co-hosts create offers
 * and write them, with their ICE candidates, into their own link records. The host observes every
 * link, answers each offer on its own PeerConnection and forwards co-host video on to viewers.
 * Peer creation and per-peer bookkeeping are routed onto the main looper, and a generation counter
 * makes a start that was overtaken by a later start or stop do nothing. Results reach the UI
 * through StateFlows and a kicked event; call a start method, then stop or stopSync.
 */
package tj.stud.gapzan.feature.reels.data.webrtc

import android.content.Context
import android.media.AudioManager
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
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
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
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpReceiver
import org.webrtc.RtpTransceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import org.webrtc.audio.JavaAudioDeviceModule
import timber.log.Timber
import tj.stud.gapzan.core.data.webrtc.WebRtcBandwidthPolicy
import tj.stud.gapzan.core.data.webrtc.WebRtcIceServerProvider
import tj.stud.gapzan.core.data.webrtc.WebRtcNetworkPolicy
import tj.stud.gapzan.core.data.webrtc.WebRtcRtcConfiguration
import tj.stud.gapzan.feature.reels.data.remote.LiveStreamsFirestoreDataSource

/**
 * One shared instance holds the factory, the camera and at most one active session. activeStreamId
 * is non-null while a session runs, and isHost or isCoHost tells which role it is. startViewer
 * refuses to run while a host or co-host session is active, and startCoHost refuses while hosting.
 */
@Singleton
class LiveStreamWebRtcEngine @Inject constructor(
    @ApplicationContext private val context: Context,
    internal val firestore: LiveStreamsFirestoreDataSource,
    private val iceServerProvider: WebRtcIceServerProvider,
) {
    /**
     * SupervisorJob keeps one failed Firestore write or poll from cancelling the other coroutines
     * launched here. IO is used because the work is network calls to the data source.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Posts to the main looper. Starting, stopping and link snapshots are routed here through
     * runOnWebRtcThread, so they run one after another instead of racing over the plain maps
     * below.
     */
    private val webRtcHandler = Handler(Looper.getMainLooper())
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * eglBase and factory are created once by ensureFactory. releaseSessionResources does not
     * touch them, so they outlive each session.
     */
    private var eglBase: EglBase? = null
    private var factory: PeerConnectionFactory? = null

    /**
     * The local capture chain is built by ensureLocalTracks and released by disposeLocalCapture.
     * Only host and co-host sessions own one.
     */
    private var videoCapturer: CameraVideoCapturer? = null
    private var surfaceTextureHelper: SurfaceTextureHelper? = null
    private var videoSource: VideoSource? = null
    private var audioSource: AudioSource? = null
    internal var capturedVideoTrack: VideoTrack? = null
    private var audioTrack: AudioTrack? = null

    /**
     * activeStreamId together with isHost and isCoHost defines the current role.
     * releaseSessionResources resets all of them.
     */
    private var activeStreamId: String? = null
    private var localUserId: String? = null
    private var isHost = false
    private var isCoHost = false
    /**
     * Holds the viewer's 400 ms polling loop. Every stop path cancels it.
     */
    private var signalingPollJob: Job? = null

    /**
     * startHost, startCoHost, stop and stopSync increment this on the caller's thread. A posted
     * start block compares the value it captured with the current one and returns if they differ.
     * Volatile makes an increment from another thread visible on the main looper.
     */
    @Volatile
    private var liveGeneration: Long = 0

    /**
     * stop and stopSync set this to true and every start resets it to false. If a start slips in
     * before the posted stopInternal runs, the viewer link is kept.
     */
    private var intentionalStop = false

    // Host → viewer peers
    private val hostPeerConnections = mutableMapOf<String, PeerConnection>()
    /**
     * Holds the last offer SDP answered for each viewer. A snapshot with a different offer means
     * the viewer renegotiated, and its peer is rebuilt.
     */
    private val hostAppliedOffer = mutableMapOf<String, String>()
    internal val hostAppliedAnswer = mutableMapOf<String, String>()
    /**
     * Each snapshot carries a viewer's whole ICE list. These raw strings mark which ones were
     * already applied, so each candidate is added once.
     */
    private val hostAppliedIce = mutableMapOf<String, MutableSet<String>>()
    /**
     * Becomes true once the viewer's offer is set as the remote description. Until then candidates
     * wait in hostPendingIce, because adding them earlier would fail.
     */
    private val hostRemoteSet = mutableMapOf<String, Boolean>()
    private val hostPendingIce = mutableMapOf<String, MutableList<IceCandidate>>()
    /**
     * These are unsubscribe callbacks for the host's listeners on viewer links and co-host links.
     */
    private var viewersUnsub: (() -> Unit)? = null
    private var cohostsUnsub: (() -> Unit)? = null

    // Host → co-host peers
    private val coHostPeerConnections = mutableMapOf<String, PeerConnection>()
    private val coHostAppliedOffer = mutableMapOf<String, String>()
    internal val coHostAppliedAnswer = mutableMapOf<String, String>()
    private val coHostAppliedIce = mutableMapOf<String, MutableSet<String>>()
    private val coHostRemoteSet = mutableMapOf<String, Boolean>()
    private val coHostPendingIce = mutableMapOf<String, MutableList<IceCandidate>>()
    /**
     * Holds the video received from each co-host. It is republished through _coHostVideoTracks and
     * forwarded to viewers.
     */
    private val coHostRemoteVideoTracks = mutableMapOf<String, VideoTrack>()

    // Viewer side
    private var viewerPeerConnection: PeerConnection? = null
    /**
     * Stores the offer this viewer created and the answer it has already applied. A repeated
     * snapshot carrying the same answer is then ignored.
     */
    internal var viewerAppliedOffer: String? = null
    private var viewerAppliedAnswer: String? = null
    private val viewerAppliedIce = mutableSetOf<String>()
    private var viewerRemoteSet = false
    private val viewerPendingIce = mutableListOf<IceCandidate>()
    private var viewerUnsub: (() -> Unit)? = null
    /**
     * Set once a non-null link snapshot is seen. A later null is then read as removal (a kick) and
     * not as a record that does not exist yet.
     */
    private var viewerLinkExisted = false

    // Co-host participant side
    private var cohostPeerConnection: PeerConnection? = null
    /**
     * Mirrors the viewer state for a user who joins as co-host. The host's answer and ICE are read
     * from this user's co-host link.
     */
    internal var cohostAppliedOffer: String? = null
    private var cohostAppliedAnswer: String? = null
    private val cohostAppliedIce = mutableSetOf<String>()
    private var cohostRemoteSet = false
    private val cohostPendingIce = mutableListOf<IceCandidate>()
    private var cohostUnsub: (() -> Unit)? = null

    private var cachedIceServers: List<PeerConnection.IceServer> = emptyList()

    internal val _localVideoTrack = MutableStateFlow<VideoTrack?>(null)
    val localVideoTrack: StateFlow<VideoTrack?> = _localVideoTrack.asStateFlow()

    private val _remoteVideoTrack = MutableStateFlow<VideoTrack?>(null)
    val remoteVideoTrack: StateFlow<VideoTrack?> = _remoteVideoTrack.asStateFlow()

    private val _coHostVideoTracks = MutableStateFlow<Map<String, VideoTrack>>(emptyMap())
    val coHostVideoTracks: StateFlow<Map<String, VideoTrack>> = _coHostVideoTracks.asStateFlow()

    private val _isCoHosting = MutableStateFlow(false)
    val isCoHostingFlow: StateFlow<Boolean> = _isCoHosting.asStateFlow()

    /**
     * Every PeerConnection writes its ICE state here. With several peers, this shows whichever one
     * changed last.
     */
    private val _connectionState = MutableStateFlow(PeerConnection.IceConnectionState.NEW)
    val connectionState: StateFlow<PeerConnection.IceConnectionState> =
        _connectionState.asStateFlow()

    private val _isMicMuted = MutableStateFlow(false)
    val isMicMuted: StateFlow<Boolean> = _isMicMuted.asStateFlow()

    private val _isCameraOff = MutableStateFlow(false)
    val isCameraOff: StateFlow<Boolean> = _isCameraOff.asStateFlow()

    /** Emitted when this viewer's link is removed after it had existed. */
    private val _wasKicked = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    /**
     * The one-slot buffer lets tryEmit on the main thread succeed without suspending while a
     * collector is busy. With no collector, the event is dropped.
     */
    val wasKicked = _wasKicked.asSharedFlow()

    /**
     * Stays null until ensureFactory has run. Renderers need this context to share EGL with the
     * decoder.
     */
    fun eglContext(): EglBase.Context? = eglBase?.eglBaseContext

    fun isHosting(): Boolean = isHost && activeStreamId != null

    fun isCoHosting(): Boolean = isCoHost && activeStreamId != null

    /**
     * Builds the factory early on the main looper and swallows any failure, so a later start tries
     * again. It also begins fetching ICE servers.
     */
    fun prepare() {
        runOnWebRtcThread {
            runCatching { ensureFactory() }
        }
        iceServerProvider.prefetch()
    }

    /**
     * Returns at once; the session is built later on the main looper. The flags are set both here
     * and inside the block, because a stopInternal posted earlier may run in between and clear
     * them. Any stop issued after this call changes liveGeneration, so the block returns without
     * starting.
     */
    fun startHost(streamId: String, hostUserId: String) {
        intentionalStop = false
        val generation = ++liveGeneration
        isHost = true
        localUserId = hostUserId
        iceServerProvider.prefetch()
        scope.launch {
            val iceServers = resolveIceServers()
            runOnWebRtcThreadAndWait {
                if (generation != liveGeneration) return@runOnWebRtcThreadAndWait
                isHost = true
                localUserId = hostUserId
                startHostInternal(streamId, hostUserId, iceServers)
            }
        }
    }

    /**
     * Suspends until the posted block has finished, or until runOnWebRtcThreadAndWait's timeout
     * passes. Before joining, it tears down any viewer session on this engine, so one user is
     * never both viewer and co-host here.
     */
    suspend fun startCoHost(streamId: String, coHostUserId: String) {
        if (isHost && activeStreamId != null) {
            Timber.w("Live co-host start ignored: host session active")
            return
        }
        intentionalStop = false
        val generation = ++liveGeneration
        isHost = false
        isCoHost = true
        localUserId = coHostUserId
        iceServerProvider.prefetch()
        val iceServers = resolveIceServers()
        runOnWebRtcThreadAndWait {
            if (generation != liveGeneration) return@runOnWebRtcThreadAndWait
            releaseViewerResourcesForCoHost(coHostUserId)
            isCoHost = true
            localUserId = coHostUserId
            startCoHostInternal(streamId, coHostUserId, iceServers)
        }
    }

    /**
     * Creates the viewer link before anything else, so the host's listener and this viewer's own
     * observer have a record to work with. The generation is read after those suspending calls and
     * is not incremented. Only a start or stop issued after that read cancels the posted block.
     */
    suspend fun startViewer(streamId: String, viewerUserId: String) {
        if (isHost && activeStreamId != null) {
            Timber.w("Live viewer start ignored: host session active stream=%s", activeStreamId)
            return
        }
        if (isCoHost && activeStreamId != null) {
            Timber.w("Live viewer start ignored: co-host session active")
            return
        }
        isHost = false
        isCoHost = false
        localUserId = viewerUserId
        intentionalStop = false
        iceServerProvider.prefetch()
        firestore.ensureViewerLink(streamId, viewerUserId)
        val iceServers = resolveIceServers()
        val generation = liveGeneration
        runOnWebRtcThreadAndWait {
            if (generation != liveGeneration) return@runOnWebRtcThreadAndWait
            startViewerInternal(streamId, viewerUserId, iceServers)
        }
    }

    /**
     * Cancels the poll on the caller's thread and posts the teardown without waiting for it. Use
     * stopSync when the caller must know the release has happened.
     */
    fun stop() {
        intentionalStop = true
        liveGeneration++
        signalingPollJob?.cancel()
        signalingPollJob = null
        runOnWebRtcThread { stopInternal() }
    }

    /**
     * Works like stop, but suspends until stopInternal has finished on the main looper.
     */
    suspend fun stopSync() {
        intentionalStop = true
        liveGeneration++
        signalingPollJob?.cancel()
        signalingPollJob = null
        runOnWebRtcThreadAndWait { stopInternal() }
    }

    fun switchCamera() {
        runOnWebRtcThread {
            videoCapturer?.switchCamera(
                object : CameraVideoCapturer.CameraSwitchHandler {
                    override fun onCameraSwitchDone(isFront: Boolean) {
                        Timber.d("Live camera switched front=%s", isFront)
                        // Re-emit the same track so collectors rebind their renderers.
                        _localVideoTrack.value = null
                        // The null comes first because a StateFlow ignores a value equal to its
                        // current one. Assigning the same track alone would notify no collector.
                        _localVideoTrack.value = capturedVideoTrack
                    }

                    override fun onCameraSwitchError(error: String?) {
                        Timber.w("Live camera switch failed: %s", error)
                    }
                },
            )
        }
    }

    /**
     * The flag changes at once, while the track change is posted. With no audio track (a viewer,
     * or no session), only the flag changes. Session release resets the flag to false.
     */
    fun setMuted(muted: Boolean) {
        runOnWebRtcThread { audioTrack?.setEnabled(!muted) }
        _isMicMuted.value = muted
    }

    /**
     * ensureLocalTracks re-enables a reused track on the next host or co-host start, so this flag
     * is reset there and on release.
     */
    fun setVideoEnabled(enabled: Boolean) {
        runOnWebRtcThread { capturedVideoTrack?.setEnabled(enabled) }
        _isCameraOff.value = !enabled
    }

    /** Host disconnects one viewer peer. */
    fun disconnectViewer(viewerId: String) {
        // Only the local peer and its bookkeeping are dropped, and the viewer's link record stays.
        // Because hostAppliedOffer is cleared too, a later link snapshot that still carries the
        // same offer is treated as new, and the viewer is connected again.
        runOnWebRtcThread { tearDownHostPeer(viewerId) }
    }

    /**
     * If the full lookup fails, it falls back to the provider's immediately available list, so a
     * start never fails just because the ICE fetch failed.
     */
    private suspend fun resolveIceServers(): List<PeerConnection.IceServer> =
        runCatching { iceServerProvider.resolveIceServers() }
            .getOrElse { iceServerProvider.immediateIceServers() }

    /**
     * This runs on the main looper. It clears any earlier session first; because isHost is already
     * true, the camera is disposed and then rebuilt. A failure anywhere is logged and the
     * half-built state is released, leaving no session active.
     */
    private fun startHostInternal(
        streamId: String,
        hostUserId: String,
        iceServers: List<PeerConnection.IceServer>,
    ) {
        try {
            releaseSessionResources()
            activeStreamId = streamId
            isHost = true
            localUserId = hostUserId
            cachedIceServers = iceServers
            audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
            audioManager.isSpeakerphoneOn = true
            ensureFactory()
            ensureLocalTracks()

            // The listener delivers every viewer link on each change, not just the changed one.
            viewersUnsub = firestore.observeViewerLinks(streamId) { links ->
                runOnWebRtcThread {
                    links.forEach { (viewerId, state) ->
                        if (viewerId == hostUserId) return@forEach
                        handleHostViewerUpdate(streamId, viewerId, state, iceServers)
                    }
                }
            }
            // A one-time list is added next to the listener. Getting a link twice does no harm,
            // because an offer already answered is skipped and ICE strings already seen are not
            // applied again.
            scope.launch {
                runCatching { firestore.listViewerLinks(streamId) }.onSuccess { links ->
                    runOnWebRtcThread {
                        links.forEach { (viewerId, state) ->
                            if (viewerId == hostUserId) return@forEach
                            handleHostViewerUpdate(streamId, viewerId, state, iceServers)
                        }
                    }
                }
            }
            cohostsUnsub = firestore.observeCoHostLinks(streamId) { links ->
                runOnWebRtcThread {
                    links.forEach { (coHostId, state) ->
                        if (coHostId == hostUserId) return@forEach
                        handleHostCoHostUpdate(streamId, coHostId, state, iceServers)
                    }
                }
            }
            scope.launch {
                runCatching { firestore.listCoHostLinks(streamId) }.onSuccess { links ->
                    runOnWebRtcThread {
                        links.forEach { (coHostId, state) ->
                            if (coHostId == hostUserId) return@forEach
                            handleHostCoHostUpdate(streamId, coHostId, state, iceServers)
                        }
                    }
                }
            }
            Timber.i("Live host started stream=%s", streamId)
        } catch (t: Throwable) {
            Timber.e(t, "Live host start failed stream=%s", streamId)
            releaseSessionResources()
        }
    }

    /**
     * Example: if the applied offer for viewer v is "X" and the snapshot holds "X", only new ICE
     * is applied. If the snapshot holds "Y", the peer is rebuilt with its ICE set cleared, and
     * then every candidate in the snapshot is applied. Both branches end in the same ICE step.
     */
    private fun handleHostViewerUpdate(
        streamId: String,
        viewerId: String,
        state: LiveStreamsFirestoreDataSource.ViewerLinkState,
        iceServers: List<PeerConnection.IceServer>,
    ) {
        val offer = state.offerSdp?.takeIf { it.isNotBlank() }
        if (offer != null) {
            if (hostAppliedOffer[viewerId] != offer) {
                connectHostToViewer(streamId, viewerId, offer, iceServers)
            }
            applyHostRemoteIce(viewerId, state)
            return
        }
        applyHostRemoteIce(viewerId, state)
    }

    /**
     * The order matters. The offer is recorded first, so snapshots that arrive during the async
     * negotiation do not rebuild the peer. The peer is registered before co-host tracks are
     * forwarded. The chain is: set remote offer, flush queued ICE, create answer, set it locally
     * and write it to the link.
     */
    private fun connectHostToViewer(
        streamId: String,
        viewerId: String,
        offerSdp: String,
        iceServers: List<PeerConnection.IceServer>,
    ) {
        tearDownHostPeer(viewerId)
        hostAppliedOffer[viewerId] = offerSdp
        hostAppliedAnswer.remove(viewerId)
        hostRemoteSet[viewerId] = false
        hostPendingIce[viewerId] = mutableListOf()

        val pc = createPeerConnection(iceServers) { candidate ->
            scope.launch {
                runCatching {
                    firestore.addViewerIce(
                        streamId = streamId,
                        viewerId = viewerId,
                        fromViewer = false,
                        candidate = serializeIce(candidate),
                    )
                }.onFailure { t ->
                    Timber.w(t, "Live host append ICE failed viewer=%s", viewerId)
                }
            }
        }
        // Local media goes out under stream id "live". Forwarded co-host video uses
        // "live_cohost_<id>", and the viewer's registerRemoteVideoTrack tells the two apart by
        // that prefix.
        capturedVideoTrack?.let { pc.addTrack(it, listOf("live")) }
        audioTrack?.let { pc.addTrack(it, listOf("live")) }
        hostPeerConnections[viewerId] = pc
        forwardCoHostTracksToViewer(viewerId, pc)

        pc.setRemoteDescription(
            object : SimpleSdpObserver("hostSetRemoteOffer") {
                override fun onSetSuccess() {
                    hostRemoteSet[viewerId] = true
                    flushHostPendingIce(viewerId, pc)
                    pc.createAnswer(
                        object : SimpleSdpObserver("hostCreateAnswer") {
                            override fun onCreateSuccess(sdp: SessionDescription?) {
                                // The local description is set without waiting for it to finish.
                                // The answer is stored and written to the link while that runs.
                                pc.setLocalDescription(object : SimpleSdpObserver("hostSetLocalAnswer") {}, sdp)
                                val answer = sdp?.description ?: return
                                hostAppliedAnswer[viewerId] = answer
                                scope.launch {
                                    runCatching { firestore.setViewerAnswerSdp(streamId, viewerId, answer) }
                                        .onFailure { t -> Timber.w(t, "Live host answer write failed viewer=%s", viewerId) }
                                }
                            }
                        },
                        MediaConstraints(),
                    )
                }
            },
            SessionDescription(SessionDescription.Type.OFFER, offerSdp),
        )
    }

    /**
     * The host reads iceA, while the viewer side reads iceB from the same record. With no peer
     * yet, nothing is marked as applied, so those candidates come back in a later snapshot. A
     * string is marked before it is parsed, so an unparsable one is skipped for good.
     */
    private fun applyHostRemoteIce(viewerId: String, state: LiveStreamsFirestoreDataSource.ViewerLinkState) {
        val pc = hostPeerConnections[viewerId] ?: return
        val applied = hostAppliedIce.getOrPut(viewerId) { mutableSetOf() }
        state.iceA.forEach { raw ->
            if (applied.add(raw)) {
                val candidate = parseIce(raw) ?: return@forEach
                if (hostRemoteSet[viewerId] == true) {
                    pc.addIceCandidate(candidate)
                } else {
                    hostPendingIce.getOrPut(viewerId) { mutableListOf() }.add(candidate)
                }
            }
        }
    }

    /**
     * Adds every queued candidate in arrival order, then empties the queue. It is called only
     * after the remote description has been set.
     */
    private fun flushHostPendingIce(viewerId: String, pc: PeerConnection) {
        hostPendingIce[viewerId]?.forEach { pc.addIceCandidate(it) }
        hostPendingIce[viewerId]?.clear()
    }

    /**
     * Disposes the connection and removes every entry for this viewer. An id with no entries is
     * ignored.
     */
    private fun tearDownHostPeer(viewerId: String) {
        hostPeerConnections.remove(viewerId)?.dispose()
        hostAppliedOffer.remove(viewerId)
        hostAppliedAnswer.remove(viewerId)
        hostAppliedIce.remove(viewerId)
        hostRemoteSet.remove(viewerId)
        hostPendingIce.remove(viewerId)
    }

    /**
     * Mirrors handleHostViewerUpdate, but applies to co-host links.
     */
    private fun handleHostCoHostUpdate(
        streamId: String,
        coHostId: String,
        state: LiveStreamsFirestoreDataSource.ViewerLinkState,
        iceServers: List<PeerConnection.IceServer>,
    ) {
        val offer = state.offerSdp?.takeIf { it.isNotBlank() }
        if (offer != null) {
            if (coHostAppliedOffer[coHostId] != offer) {
                connectHostToCoHost(streamId, coHostId, offer, iceServers)
            }
            applyCoHostRemoteIce(coHostId, state)
            return
        }
        applyCoHostRemoteIce(coHostId, state)
    }

    /**
     * Mirrors connectHostToViewer. Passing coHostIdForRemote sends incoming media to
     * registerCoHostRemoteTrack instead of the main remote track. The co-host receives the host's
     * own tracks but gets no other co-host's video.
     */
    private fun connectHostToCoHost(
        streamId: String,
        coHostId: String,
        offerSdp: String,
        iceServers: List<PeerConnection.IceServer>,
    ) {
        tearDownCoHostPeer(coHostId)
        coHostAppliedOffer[coHostId] = offerSdp
        coHostAppliedAnswer.remove(coHostId)
        coHostRemoteSet[coHostId] = false
        coHostPendingIce[coHostId] = mutableListOf()

        val pc = createPeerConnection(
            iceServers = iceServers,
            onIce = { candidate ->
                scope.launch {
                    runCatching {
                        firestore.addCoHostIce(
                            streamId = streamId,
                            coHostId = coHostId,
                            fromCoHost = false,
                            candidate = serializeIce(candidate),
                        )
                    }.onFailure { t ->
                        Timber.w(t, "Live host append co-host ICE failed coHost=%s", coHostId)
                    }
                }
            },
            coHostIdForRemote = coHostId,
        )
        capturedVideoTrack?.let { pc.addTrack(it, listOf("live")) }
        audioTrack?.let { pc.addTrack(it, listOf("live")) }
        coHostPeerConnections[coHostId] = pc

        pc.setRemoteDescription(
            object : SimpleSdpObserver("coHostSetRemoteOffer") {
                override fun onSetSuccess() {
                    coHostRemoteSet[coHostId] = true
                    flushCoHostPendingIce(coHostId, pc)
                    pc.createAnswer(
                        object : SimpleSdpObserver("coHostCreateAnswer") {
                            override fun onCreateSuccess(sdp: SessionDescription?) {
                                pc.setLocalDescription(object : SimpleSdpObserver("coHostSetLocalAnswer") {}, sdp)
                                val answer = sdp?.description ?: return
                                coHostAppliedAnswer[coHostId] = answer
                                scope.launch {
                                    runCatching { firestore.setCoHostAnswerSdp(streamId, coHostId, answer) }
                                        .onFailure { t -> Timber.w(t, "Live host co-host answer write failed coHost=%s", coHostId) }
                                }
                            }
                        },
                        MediaConstraints(),
                    )
                }
            },
            SessionDescription(SessionDescription.Type.OFFER, offerSdp),
        )
    }

    /**
     * Applies iceA from the co-host link. It follows the same dedupe and queueing rules as
     * applyHostRemoteIce.
     */
    private fun applyCoHostRemoteIce(coHostId: String, state: LiveStreamsFirestoreDataSource.ViewerLinkState) {
        val pc = coHostPeerConnections[coHostId] ?: return
        val applied = coHostAppliedIce.getOrPut(coHostId) { mutableSetOf() }
        state.iceA.forEach { raw ->
            if (applied.add(raw)) {
                val candidate = parseIce(raw) ?: return@forEach
                if (coHostRemoteSet[coHostId] == true) {
                    pc.addIceCandidate(candidate)
                } else {
                    coHostPendingIce.getOrPut(coHostId) { mutableListOf() }.add(candidate)
                }
            }
        }
    }

    private fun flushCoHostPendingIce(coHostId: String, pc: PeerConnection) {
        coHostPendingIce[coHostId]?.forEach { pc.addIceCandidate(it) }
        coHostPendingIce[coHostId]?.clear()
    }

    /**
     * Besides the peer bookkeeping, this drops the co-host's received video and republishes the
     * map, so the UI removes its tile.
     */
    private fun tearDownCoHostPeer(coHostId: String) {
        coHostPeerConnections.remove(coHostId)?.dispose()
        coHostAppliedOffer.remove(coHostId)
        coHostAppliedAnswer.remove(coHostId)
        coHostAppliedIce.remove(coHostId)
        coHostRemoteSet.remove(coHostId)
        coHostPendingIce.remove(coHostId)
        coHostRemoteVideoTracks.remove(coHostId)
        publishCoHostTracks()
    }

    /**
     * Only video is kept; a co-host's audio track arrives on the host peer but is not stored here.
     * Each video is published and sent on to every connected viewer.
     */
    private fun registerCoHostRemoteTrack(coHostId: String, track: MediaStreamTrack?) {
        val video = track as? VideoTrack ?: return
        coHostRemoteVideoTracks[coHostId] = video
        publishCoHostTracks()
        forwardCoHostTrackToAllViewers(coHostId, video)
    }

    private fun publishCoHostTracks() {
        // A copy is published so collectors never see the mutable map change under them.
        _coHostVideoTracks.value = coHostRemoteVideoTracks.toMap()
    }

    private fun forwardCoHostTrackToAllViewers(coHostId: String, track: VideoTrack) {
        hostPeerConnections.forEach { (viewerId, pc) ->
            forwardCoHostTracksToViewer(viewerId, pc, onlyCoHostId = coHostId, onlyTrack = track)
        }
    }

    /**
     * Passing both onlyCoHostId and onlyTrack forwards that one track; otherwise every stored
     * co-host track is sent. Each add is wrapped in runCatching, so a failure (for example, a
     * track already on that connection) skips only that track.
     */
    private fun forwardCoHostTracksToViewer(
        viewerId: String,
        pc: PeerConnection,
        onlyCoHostId: String? = null,
        onlyTrack: VideoTrack? = null,
    ) {
        val tracks = when {
            onlyCoHostId != null && onlyTrack != null -> mapOf(onlyCoHostId to onlyTrack)
            else -> coHostRemoteVideoTracks
        }
        tracks.forEach { (coHostId, track) ->
            runCatching {
                pc.addTrack(track, listOf("live_cohost_$coHostId"))
            }
        }
    }

    /**
     * startCoHost has already set localUserId to coHostUserId, so the id check normally passes.
     * The viewer link is then removed whenever a stream was active. That stream may differ from
     * the one being joined as co-host.
     */
    private fun releaseViewerResourcesForCoHost(coHostUserId: String) {
        signalingPollJob?.cancel()
        signalingPollJob = null
        viewerUnsub?.invoke()
        viewerUnsub = null
        val previousStreamId = activeStreamId
        val previousViewerId = localUserId
        releaseViewerPeerOnly()
        _remoteVideoTrack.value = null
        if (previousStreamId != null && previousViewerId == coHostUserId) {
            scope.launch {
                runCatching { firestore.removeViewerLink(previousStreamId, previousViewerId) }
            }
        }
    }

    /**
     * Only the previous co-host peer is cleared here, not the whole session. The peer sends local
     * media and offers it under stream id "live_cohost". Then it waits on its own co-host link for
     * the host's answer and iceB candidates.
     */
    private fun startCoHostInternal(
        streamId: String,
        coHostUserId: String,
        iceServers: List<PeerConnection.IceServer>,
    ) {
        releaseCoHostPeerOnly()

        activeStreamId = streamId
        _isCoHosting.value = true
        cachedIceServers = iceServers
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.isSpeakerphoneOn = true
        ensureFactory()
        ensureLocalTracks()

        cohostAppliedOffer = null
        cohostAppliedAnswer = null
        cohostAppliedIce.clear()
        cohostPendingIce.clear()
        cohostRemoteSet = false

        // No coHostIdForRemote is passed, so the host's video coming back on this peer becomes the
        // main remote track.
        val pc = createPeerConnection(iceServers) { candidate ->
            scope.launch {
                runCatching {
                    firestore.addCoHostIce(
                        streamId = streamId,
                        coHostId = coHostUserId,
                        fromCoHost = true,
                        candidate = serializeIce(candidate),
                    )
                }.onFailure { t ->
                    Timber.w(t, "Live co-host append ICE failed coHost=%s", coHostUserId)
                }
            }
        }
        cohostPeerConnection = pc
        capturedVideoTrack?.let { pc.addTrack(it, listOf("live_cohost")) }
        audioTrack?.let { pc.addTrack(it, listOf("live_cohost")) }

        pc.createOffer(
            object : SimpleSdpObserver("coHostCreateOffer") {
                override fun onCreateSuccess(sdp: SessionDescription?) {
                    pc.setLocalDescription(object : SimpleSdpObserver("coHostSetLocalOffer") {}, sdp)
                    val offer = sdp?.description ?: return
                    cohostAppliedOffer = offer
                    scope.launch {
                        runCatching { firestore.setCoHostOfferSdp(streamId, coHostUserId, offer) }
                            .onFailure { t -> Timber.w(t, "Live co-host offer write failed coHost=%s", coHostUserId) }
                    }
                }
            },
            MediaConstraints(),
        )

        cohostUnsub = firestore.observeCoHostLink(streamId, coHostUserId) { state ->
            runOnWebRtcThread { handleCoHostLinkUpdate(state) }
        }
        Timber.i("Live co-host started stream=%s", streamId)
    }

    /**
     * A null link releases the peer only when this engine is no longer a co-host. The answer is
     * recorded before the async set finishes, so a repeated snapshot does not apply it twice.
     * Candidates wait until the remote description is in place.
     */
    private fun handleCoHostLinkUpdate(state: LiveStreamsFirestoreDataSource.ViewerLinkState?) {
        if (state == null) {
            if (!isCoHost) {
                releaseCoHostPeerOnly()
            }
            return
        }
        val answer = state.answerSdp?.takeIf { it.isNotBlank() }
        val pc = cohostPeerConnection
        if (answer != null && pc != null && cohostAppliedAnswer != answer) {
            cohostAppliedAnswer = answer
            pc.setRemoteDescription(
                object : SimpleSdpObserver("coHostSetRemoteAnswer") {
                    override fun onSetSuccess() {
                        cohostRemoteSet = true
                        flushCoHostParticipantPendingIce(pc)
                    }
                },
                SessionDescription(SessionDescription.Type.ANSWER, answer),
            )
        }
        state.iceB.forEach { raw ->
            if (cohostAppliedIce.add(raw)) {
                val candidate = parseIce(raw) ?: return@forEach
                if (cohostRemoteSet) {
                    pc?.addIceCandidate(candidate)
                } else {
                    cohostPendingIce.add(candidate)
                }
            }
        }
    }

    private fun flushCoHostParticipantPendingIce(pc: PeerConnection) {
        cohostPendingIce.forEach { pc.addIceCandidate(it) }
        cohostPendingIce.clear()
    }

    /**
     * Resets only the participant-side peer and its bookkeeping, leaving listeners and local
     * capture alone.
     */
    private fun releaseCoHostPeerOnly() {
        cohostPeerConnection?.dispose()
        cohostPeerConnection = null
        cohostAppliedOffer = null
        cohostAppliedAnswer = null
        cohostAppliedIce.clear()
        cohostRemoteSet = false
        cohostPendingIce.clear()
    }

    /**
     * A viewer sends no media. The two RECV_ONLY transceivers make the offer ask for audio and
     * video without capturing anything. viewerLinkExisted is reset so that kick detection starts
     * fresh for this stream.
     */
    private fun startViewerInternal(
        streamId: String,
        viewerUserId: String,
        iceServers: List<PeerConnection.IceServer>,
    ) {
        releaseViewerPeerOnly()

        activeStreamId = streamId
        cachedIceServers = iceServers
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.isSpeakerphoneOn = true
        ensureFactory()

        viewerAppliedOffer = null
        viewerAppliedAnswer = null
        viewerAppliedIce.clear()
        viewerPendingIce.clear()
        viewerRemoteSet = false
        viewerLinkExisted = false

        val pc = createPeerConnection(iceServers) { candidate ->
            scope.launch {
                runCatching {
                    firestore.addViewerIce(
                        streamId = streamId,
                        viewerId = viewerUserId,
                        fromViewer = true,
                        candidate = serializeIce(candidate),
                    )
                }.onFailure { t ->
                    Timber.w(t, "Live viewer append ICE failed stream=%s", streamId)
                }
            }
        }
        viewerPeerConnection = pc

        pc.addTransceiver(
            MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
            RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.RECV_ONLY),
        )
        pc.addTransceiver(
            MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
            RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.RECV_ONLY),
        )

        pc.createOffer(
            object : SimpleSdpObserver("viewerCreateOffer") {
                override fun onCreateSuccess(sdp: SessionDescription?) {
                    pc.setLocalDescription(object : SimpleSdpObserver("viewerSetLocalOffer") {}, sdp)
                    val offer = sdp?.description ?: return
                    viewerAppliedOffer = offer
                    scope.launch {
                        runCatching { firestore.setViewerOfferSdp(streamId, viewerUserId, offer) }
                            .onFailure { t -> Timber.w(t, "Live viewer offer write failed stream=%s", streamId) }
                    }
                }
            },
            MediaConstraints(),
        )

        // Both the listener and the poll feed the same handler. Either one alone is enough to
        // finish the handshake.
        viewerUnsub = firestore.observeViewerLink(streamId, viewerUserId) { state ->
            runOnWebRtcThread { handleViewerLinkUpdate(state) }
        }
        startViewerSignalingPoll(streamId, viewerUserId)
        Timber.i("Live viewer started stream=%s", streamId)
    }

    /**
     * Every 400 ms (about 2.5 reads a second) it fetches the link again, so an answer missed by
     * the listener still arrives. The loop ends when the stream changes or a host role begins.
     * Failed reads are ignored until the next tick, and repeats are harmless because of the answer
     * and ICE checks.
     */
    private fun startViewerSignalingPoll(streamId: String, viewerUserId: String) {
        signalingPollJob?.cancel()
        signalingPollJob = scope.launch {
            while (isActive && activeStreamId == streamId && !isHost) {
                delay(400)
                runCatching { firestore.getViewerLink(streamId, viewerUserId) }
                    .onSuccess { state ->
                        runOnWebRtcThread { handleViewerLinkUpdate(state) }
                    }
            }
        }
    }

    /**
     * A null before any record was seen is ignored. A null after one was seen emits wasKicked once
     * and drops only the peer, leaving the stream id, listener and poll in place.
     */
    private fun handleViewerLinkUpdate(state: LiveStreamsFirestoreDataSource.ViewerLinkState?) {
        if (state == null) {
            if (viewerLinkExisted) {
                viewerLinkExisted = false
                _wasKicked.tryEmit(Unit)
                releaseViewerPeerOnly()
            }
            return
        }
        viewerLinkExisted = true
        val answer = state.answerSdp?.takeIf { it.isNotBlank() }
        val pc = viewerPeerConnection
        if (answer != null && pc != null && viewerAppliedAnswer != answer) {
            viewerAppliedAnswer = answer
            pc.setRemoteDescription(
                object : SimpleSdpObserver("viewerSetRemoteAnswer") {
                    override fun onSetSuccess() {
                        viewerRemoteSet = true
                        flushViewerPendingIce(pc)
                    }
                },
                SessionDescription(SessionDescription.Type.ANSWER, answer),
            )
        }
        applyViewerRemoteIce(state)
    }

    /**
     * Reads iceB, the host-written side of the record, with the same dedupe and queueing used on
     * the host.
     */
    private fun applyViewerRemoteIce(state: LiveStreamsFirestoreDataSource.ViewerLinkState) {
        val pc = viewerPeerConnection ?: return
        state.iceB.forEach { raw ->
            if (viewerAppliedIce.add(raw)) {
                val candidate = parseIce(raw) ?: return@forEach
                if (viewerRemoteSet) {
                    pc.addIceCandidate(candidate)
                } else {
                    viewerPendingIce.add(candidate)
                }
            }
        }
    }

    private fun flushViewerPendingIce(pc: PeerConnection) {
        viewerPendingIce.forEach { pc.addIceCandidate(it) }
        viewerPendingIce.clear()
    }

    /**
     * Requires ensureFactory to have run first, since requireNotNull throws otherwise. The network
     * policy can force TURN relay, and then the server list is filtered and the configuration
     * forced to relay. Incoming tracks go either to the co-host map of the given id or to
     * registerRemoteVideoTrack.
     */
    private fun createPeerConnection(
        iceServers: List<PeerConnection.IceServer>,
        coHostIdForRemote: String? = null,
        onIce: (IceCandidate) -> Unit,
    ): PeerConnection {
        val relayOnly = WebRtcNetworkPolicy.requiresTurnRelay(context)
        val servers =
            WebRtcNetworkPolicy.optimizeIceServers(
                context = context,
                servers = iceServers,
                relayOnly = relayOnly,
            )
        val config =
            PeerConnection.RTCConfiguration(servers).apply {
                WebRtcRtcConfiguration.apply(this, forceRelay = relayOnly)
            }
        val connection =
            requireNotNull(factory).createPeerConnection(
                config,
                object : PeerConnection.Observer {
                    override fun onSignalingChange(state: PeerConnection.SignalingState?) = Unit

                    override fun onIceConnectionChange(state: PeerConnection.IceConnectionState?) {
                        state?.let { _connectionState.value = it }
                    }

                    override fun onIceConnectionReceivingChange(receiving: Boolean) = Unit

                    override fun onIceGatheringChange(state: PeerConnection.IceGatheringState?) = Unit

                    override fun onIceCandidate(candidate: IceCandidate?) {
                        candidate?.let(onIce)
                    }

                    override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>?) = Unit

                    override fun onAddStream(stream: MediaStream?) = Unit

                    override fun onRemoveStream(stream: MediaStream?) = Unit

                    override fun onDataChannel(channel: DataChannel?) = Unit

                    override fun onRenegotiationNeeded() = Unit

                    override fun onAddTrack(
                        receiver: RtpReceiver?,
                        mediaStreams: Array<out MediaStream>?,
                    ) {
                        // The label comes from the first media stream id here, but from the
                        // transceiver mid in onTrack. Both callbacks can report the same track.
                        val label = mediaStreams?.firstOrNull()?.id
                        if (coHostIdForRemote != null) {
                            registerCoHostRemoteTrack(coHostIdForRemote, receiver?.track())
                        } else {
                            registerRemoteVideoTrack(receiver?.track(), label)
                        }
                    }

                    override fun onTrack(transceiver: RtpTransceiver?) {
                        val label = transceiver?.takeIf { it.receiver?.track() != null }?.mid
                        val track = transceiver?.receiver?.track()
                        if (coHostIdForRemote != null) {
                            registerCoHostRemoteTrack(coHostIdForRemote, track)
                        } else {
                            registerRemoteVideoTrack(track, label)
                        }
                    }
                },
            ) ?: error("PeerConnection creation failed")
        return connection
    }

    /**
     * Example: a stream labelled "live_cohost_u42" stores the track under key "u42" in the co-host
     * flow. Any other label, or none, replaces the main remote track. This updates the published
     * map directly, not the host-side coHostRemoteVideoTracks.
     */
    private fun registerRemoteVideoTrack(track: MediaStreamTrack?, streamLabel: String? = null) {
        val video = track as? VideoTrack ?: return
        if (streamLabel != null && streamLabel.startsWith("live_cohost_")) {
            val coHostId = streamLabel.removePrefix("live_cohost_")
            val map = _coHostVideoTracks.value.toMutableMap()
            map[coHostId] = video
            _coHostVideoTracks.value = map
        } else {
            _remoteVideoTrack.value = video
        }
    }

    /**
     * Runs once per engine; later calls return at once. The single EGL context is shared by the
     * encoder, the decoder and the capture helper, which the renderers also rely on through
     * eglContext.
     */
    private fun ensureFactory() {
        if (factory != null) return
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(context)
                .createInitializationOptions(),
        )
        eglBase = EglBase.create()
        factory =
            PeerConnectionFactory.builder()
                .setVideoEncoderFactory(
                    DefaultVideoEncoderFactory(
                        checkNotNull(eglBase).eglBaseContext,
                        true,
                        true,
                    ),
                )
                .setVideoDecoderFactory(
                    DefaultVideoDecoderFactory(checkNotNull(eglBase).eglBaseContext),
                )
                .setAudioDeviceModule(
                    JavaAudioDeviceModule.builder(context).createAudioDeviceModule(),
                )
                .createPeerConnectionFactory()
    }

    /**
     * Reuses the capture when both the track and the capturer exist, turning video back on after a
     * camera-off. Otherwise any partial chain is disposed and rebuilt. If no camera is found, the
     * tracks still exist and are published, but no frames flow.
     */
    private fun ensureLocalTracks() {
        if (capturedVideoTrack != null && videoCapturer != null) {
            capturedVideoTrack?.setEnabled(true)
            _localVideoTrack.value = capturedVideoTrack
            return
        }

        disposeLocalCapture()

        val audioConstraints = MediaConstraints()
        audioSource = factory!!.createAudioSource(audioConstraints)
        audioTrack = factory!!.createAudioTrack("live_audio", audioSource)
        audioTrack?.setEnabled(true)

        videoSource = factory!!.createVideoSource(false)
        capturedVideoTrack = factory!!.createVideoTrack("live_video", videoSource)
        capturedVideoTrack?.setEnabled(true)
        _localVideoTrack.value = capturedVideoTrack

        val capturer = createCameraCapturer()
        if (capturer == null) {
            Timber.e("Live host: no camera capturer available")
            return
        }
        videoCapturer = capturer
        surfaceTextureHelper = SurfaceTextureHelper.create("live_capture", checkNotNull(eglBase).eglBaseContext)
        capturer.initialize(surfaceTextureHelper, context, checkNotNull(videoSource).capturerObserver)
        val level = WebRtcBandwidthPolicy.initialVideoLevel(context)
        val profile = WebRtcBandwidthPolicy.videoProfileForLevel(level)
        // This puts the shorter side first to get a portrait frame. For example, a 1280x720
        // profile is captured as 720x1280.
        val captureWidth = minOf(profile.width, profile.height)
        val captureHeight = maxOf(profile.width, profile.height)
        capturer.startCapture(captureWidth, captureHeight, profile.fps)
        Timber.i("Live host camera started %dx%d@%d (portrait)", captureWidth, captureHeight, profile.fps)
    }

    /**
     * stopCapture is wrapped in runCatching because it can throw. The capturer is stopped before
     * its texture helper and the tracks before their sources, so nothing is disposed while still
     * in use.
     */
    private fun disposeLocalCapture() {
        runCatching { videoCapturer?.stopCapture() }
        videoCapturer?.dispose()
        videoCapturer = null
        surfaceTextureHelper?.dispose()
        surfaceTextureHelper = null
        capturedVideoTrack?.dispose()
        capturedVideoTrack = null
        videoSource?.dispose()
        videoSource = null
        audioTrack?.dispose()
        audioTrack = null
        audioSource?.dispose()
        audioSource = null
    }

    /**
     * Prefers a front-facing camera and otherwise takes the first one listed. It returns null when
     * the device reports no cameras.
     */
    private fun createCameraCapturer(): CameraVideoCapturer? {
        val enumerator = Camera2Enumerator(context)
        val deviceName =
            enumerator.deviceNames.firstOrNull { enumerator.isFrontFacing(it) }
                ?: enumerator.deviceNames.firstOrNull()
                ?: return null
        return enumerator.createCapturer(deviceName, null)
    }

    /**
     * The role and ids are saved first because releaseSessionResources clears them. The link is
     * removed only for a deliberate stop of a non-host role. A start issued between stop() and
     * this block sets intentionalStop back to false, which keeps the link.
     */
    private fun stopInternal() {
        val stoppedStreamId = activeStreamId
        val stoppedViewerId = localUserId
        val wasHost = isHost
        val cleanupViewerLink = intentionalStop && !wasHost && stoppedStreamId != null && stoppedViewerId != null
        releaseSessionResources()
        audioManager.isSpeakerphoneOn = false
        audioManager.mode = AudioManager.MODE_NORMAL
        if (cleanupViewerLink) {
            scope.launch {
                runCatching {
                    firestore.removeViewerLink(checkNotNull(stoppedStreamId), checkNotNull(stoppedViewerId))
                }
            }
        }
    }

    /**
     * Listeners are unsubscribed first, so no later snapshot reaches the old session's handlers.
     * Keys are copied before tearing down, because teardown removes entries from the map being
     * walked. Local capture exists only for host and co-host roles.
     */
    private fun releaseSessionResources() {
        signalingPollJob?.cancel()
        signalingPollJob = null
        viewersUnsub?.invoke()
        viewersUnsub = null
        cohostsUnsub?.invoke()
        cohostsUnsub = null
        viewerUnsub?.invoke()
        viewerUnsub = null
        cohostUnsub?.invoke()
        cohostUnsub = null

        hostPeerConnections.keys.toList().forEach { tearDownHostPeer(it) }
        coHostPeerConnections.keys.toList().forEach { tearDownCoHostPeer(it) }
        releaseViewerPeerOnly()
        releaseCoHostPeerOnly()
        if (isHost || isCoHost) {
            disposeLocalCapture()
        }

        _localVideoTrack.value = null
        _remoteVideoTrack.value = null
        _coHostVideoTracks.value = emptyMap()
        coHostRemoteVideoTracks.clear()
        _connectionState.value = PeerConnection.IceConnectionState.NEW
        _isMicMuted.value = false
        _isCameraOff.value = false
        viewerLinkExisted = false
        activeStreamId = null
        localUserId = null
        isHost = false
        isCoHost = false
        _isCoHosting.value = false
    }

    /**
     * Leaves the viewer listener and poll running. On a kick, they keep watching the same link.
     */
    private fun releaseViewerPeerOnly() {
        viewerPeerConnection?.dispose()
        viewerPeerConnection = null
        _remoteVideoTrack.value = null
        viewerAppliedOffer = null
        viewerAppliedAnswer = null
        viewerAppliedIce.clear()
        viewerRemoteSet = false
        viewerPendingIce.clear()
    }

    private fun parseIce(raw: String): IceCandidate? = deserializeIce(raw)

    /**
     * Example: mid "0", index 0 and sdp "candidate:1 …" give "0::0::candidate:1 …". A blank mid is
     * written as an empty field.
     */
    internal fun serializeIce(candidate: IceCandidate): String {
        val mid = candidate.sdpMid?.takeIf { it.isNotBlank() } ?: ""
        return "$mid::${candidate.sdpMLineIndex}::${candidate.sdp}"
    }

    /**
     * limit = 3 keeps any "::" inside the sdp part. A string with fewer than three parts gives
     * null, an unreadable index becomes 0, and an empty mid becomes null.
     */
    private fun deserializeIce(raw: String): IceCandidate? {
        val parts = raw.split("::", limit = 3)
        if (parts.size != 3) return null
        val sdpMid = parts[0].takeIf { it.isNotBlank() }
        val sdpMLineIndex = parts[1].toIntOrNull() ?: 0
        return IceCandidate(sdpMid, sdpMLineIndex, parts[2])
    }

    /**
     * Code already on the main looper runs right away, in order with its caller; from any other
     * thread the block is queued.
     */
    private fun runOnWebRtcThread(block: () -> Unit) {
        if (Looper.myLooper() == webRtcHandler.looper) {
            block()
        } else {
            webRtcHandler.post(block)
        }
    }

    /**
     * The block's exception is caught on the main looper and rethrown here to the caller. On the
     * main looper itself the block runs inline, so its exceptions propagate directly.
     */
    private suspend fun runOnWebRtcThreadAndWait(block: () -> Unit) {
        if (Looper.myLooper() == webRtcHandler.looper) {
            block()
            return
        }
        val lock = Object()
        var error: Throwable? = null
        // Guards against the block finishing before the caller starts waiting.
        var done = false
        webRtcHandler.post {
            try {
                block()
            } catch (t: Throwable) {
                error = t
            } finally {
                synchronized(lock) {
                    done = true
                    lock.notifyAll()
                }
            }
        }
        // Waits at most 15 seconds. If the block has not finished by then, this returns without an
        // error.
        synchronized(lock) { if (!done) lock.wait(15_000) }
        error?.let { throw it }
    }

    /**
     * Subclasses override only the callback they need. Failures are just logged with the tag, and
     * that negotiation step stops there.
     */
    open class SimpleSdpObserver(private val tag: String = "") : SdpObserver {
        override fun onCreateSuccess(sessionDescription: SessionDescription?) = Unit
        override fun onSetSuccess() = Unit
        override fun onCreateFailure(error: String?) {
            Timber.w("Live SDP create failed [%s]: %s", tag, error)
        }

        override fun onSetFailure(error: String?) {
            Timber.w("Live SDP set failed [%s]: %s", tag, error)
        }
    }
}
