/*
 * Keeps one app-wide watch session for a live stream, exposing its stream data, comments,
 * interactive features, co-host request status and WebRTC tracks as flows for the UI. The
 * constructor prepares the WebRTC engine and mirrors its track, connection and co-host flows into
 * the session's own flows. activate starts repository observers and a viewer connection,
 * startCoHost swaps the viewer connection for a co-host one, and deactivate or
 * releaseViewingSession cancel those jobs and reset every flow. A viewer count raised on connect
 * is tracked in countedStreamId so that clearing the session lowers it exactly once.
 */
package tj.stud.gapzan.feature.reels.data.session

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.webrtc.EglBase
import org.webrtc.PeerConnection
import org.webrtc.VideoTrack
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.reels.data.webrtc.LiveStreamWebRtcEngine
import tj.stud.gapzan.feature.reels.domain.cohost.CoHostRequestStatus
import tj.stud.gapzan.feature.reels.domain.interactive.LiveInteractiveFeature
import tj.stud.gapzan.feature.reels.domain.model.LiveStream
import tj.stud.gapzan.feature.reels.domain.model.LiveStreamComment
import tj.stud.gapzan.feature.reels.domain.repository.LiveStreamsRepository

/**
 * App-scoped watch session. Holds the stream, comment, interactive and WebRTC state
 * of the currently active live stream.
 */
@Singleton
class LiveStreamSessionManager @Inject constructor(
    private val repository: LiveStreamsRepository,
    private val webRtcEngine: LiveStreamWebRtcEngine
) {
    /**
     * SupervisorJob keeps one failing observer from cancelling the others, and Main.immediate runs
     * launches at once when already on the main thread, so state changes happen on the main
     * thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private val _stream = MutableStateFlow<LiveStream?>(null)
    val stream: StateFlow<LiveStream?> = _stream.asStateFlow()

    private val _comments = MutableStateFlow<List<LiveStreamComment>>(emptyList())
    val comments: StateFlow<List<LiveStreamComment>> = _comments.asStateFlow()

    private val _remoteVideoTrack = MutableStateFlow<VideoTrack?>(null)
    val remoteVideoTrack: StateFlow<VideoTrack?> = _remoteVideoTrack.asStateFlow()

    private val _connectionState = MutableStateFlow(PeerConnection.IceConnectionState.NEW)
    val connectionState: StateFlow<PeerConnection.IceConnectionState> = _connectionState.asStateFlow()

    private val _isConnecting = MutableStateFlow(false)
    val isConnecting: StateFlow<Boolean> = _isConnecting.asStateFlow()

    private val _isCoHosting = MutableStateFlow(false)
    val isCoHosting: StateFlow<Boolean> = _isCoHosting.asStateFlow()

    private val _localVideoTrack = MutableStateFlow<VideoTrack?>(null)
    val localVideoTrack: StateFlow<VideoTrack?> = _localVideoTrack.asStateFlow()

    private val _coHostLaunchPending = MutableStateFlow<String?>(null)
    val coHostLaunchPending: StateFlow<String?> = _coHostLaunchPending.asStateFlow()

    /**
     * The buffer lets tryEmit succeed without suspending. There is no replay, so a rejection
     * emitted while nothing collects is lost.
     */
    private val _coHostRejected = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val coHostRejected: SharedFlow<Unit> = _coHostRejected.asSharedFlow()

    private val _myCoHostStatus = MutableStateFlow(CoHostRequestStatus.IDLE)
    val myCoHostStatus: StateFlow<CoHostRequestStatus> = _myCoHostStatus.asStateFlow()

    private val _wasKicked = MutableStateFlow(false)
    val wasKicked: StateFlow<Boolean> = _wasKicked.asStateFlow()

    private val _streamEnded = MutableStateFlow(false)
    val streamEnded: StateFlow<Boolean> = _streamEnded.asStateFlow()

    private val _coHostVideoTracks = MutableStateFlow<Map<String, VideoTrack>>(emptyMap())
    val coHostVideoTracks: StateFlow<Map<String, VideoTrack>> = _coHostVideoTracks.asStateFlow()

    private val _interactiveFeatures = MutableStateFlow<List<LiveInteractiveFeature>>(emptyList())
    val interactiveFeatures: StateFlow<List<LiveInteractiveFeature>> =
        _interactiveFeatures.asStateFlow()

    /**
     * The stream being watched, or null when no session is active. It is compared in activate to
     * skip repeat calls.
     */
    private var activeStreamId: String? = null
    private var streamJob: Job? = null
    private var commentsJob: Job? = null
    private var interactiveJob: Job? = null
    private var connectJob: Job? = null
    /**
     * Wall-clock start of the current watch, where 0 means no watch is running.
     */
    private var watchStartedAt: Long = 0L

    init {
        webRtcEngine.prepare()
        scope.launch {
            webRtcEngine.remoteVideoTrack.collect { _remoteVideoTrack.value = it }
        }
        scope.launch {
            webRtcEngine.connectionState.collect { _connectionState.value = it }
        }
        scope.launch {
            webRtcEngine.coHostVideoTracks.collect { _coHostVideoTracks.value = it }
        }
        scope.launch {
            // Any emission counts as a kick, so the emitted value is ignored and the flag is only
            // ever set to true here.
            webRtcEngine.wasKicked.collect { _wasKicked.value = true }
        }
        scope.launch {
            // The local track is exposed only while the engine reports co-hosting, so a viewer
            // never sees its own camera track.
            webRtcEngine.localVideoTrack.collect { track ->
                _localVideoTrack.value = if (webRtcEngine.isCoHosting()) track else null
            }
        }
        scope.launch {
            webRtcEngine.isCoHostingFlow.collect { cohosting ->
                _isCoHosting.value = cohosting
                // Leaving co-hosting also hides the local preview, even if the engine does not
                // emit a null track.
                if (!cohosting) {
                    _localVideoTrack.value = null
                }
            }
        }
    }

    /**
     * Starts observing and connecting to a stream. It is ignored for the stream already active,
     * and while this device hosts or co-hosts, so an active broadcast is not torn down.
     */
    fun activate(streamId: String) {
        if (activeStreamId == streamId) return
        if (webRtcEngine.isHosting() || webRtcEngine.isCoHosting()) {
            return
        }
        // Stops the previous session and engine, and lowers its viewer count, before any new job
        // starts.
        deactivate()
        activeStreamId = streamId
        _wasKicked.value = false
        _streamEnded.value = false
        watchStartedAt = System.currentTimeMillis()
        streamJob = scope.launch { observeStream(streamId) }
        commentsJob = scope.launch {
            repository.observeComments(streamId).collect { _comments.value = it }
        }
        interactiveJob = scope.launch {
            repository.observeInteractiveFeatures(streamId).collect { _interactiveFeatures.value = it }
        }
        // Watches this user's co-host request so an approval can be turned into a launch prompt.
        coHostRequestJob = scope.launch { observeCoHostApproval(streamId) }
        connectJob = scope.launch {
            connect(streamId)
        }
    }

    /**
     * Opens WebRTC for co-hosting in the same app session.
     * Suspends until [webRtcEngine.isCoHosting] is true or startup fails.
     */
    suspend fun startCoHost(streamId: String) {
        // Without a signed-in user it returns quietly rather than throwing.
        val uid = repository.getCurrentUserId() ?: return
        // The viewer-side stream and comment observers stop here. The interactive observer keeps
        // running and is reused below if still active.
        streamJob?.cancel()
        commentsJob?.cancel()
        streamJob = null
        commentsJob = null
        activeStreamId = streamId
        _isConnecting.value = true
        val failure = runCatching {
            // The viewer connection is stopped synchronously first, so the co-host session does
            // not start while it is still open.
            webRtcEngine.stopSync()
            webRtcEngine.startCoHost(streamId, uid)
        }
        _isConnecting.value = false
        // Startup counts as failed if it threw or if the engine is not co-hosting afterwards. The
        // original exception is rethrown when there is one.
        if (failure.isFailure || !webRtcEngine.isCoHosting()) {
            _isCoHosting.value = false
            _localVideoTrack.value = null
            failure.exceptionOrNull()?.let { throw it }
            throw IllegalStateException("Co-host WebRTC session failed to start")
        }
        _coHostLaunchPending.value = null
        _isCoHosting.value = true
        // The observers are relaunched for the co-hosted stream so comments and end or ban
        // detection keep working.
        streamJob = scope.launch { observeStream(streamId) }
        commentsJob = scope.launch {
            repository.observeComments(streamId).collect { _comments.value = it }
        }
        // The job is relaunched only when no interactive observer is running, which avoids two
        // collectors writing the same flow.
        if (interactiveJob?.isActive != true) {
            interactiveJob = scope.launch {
                repository.observeInteractiveFeatures(streamId).collect { _interactiveFeatures.value = it }
            }
        }
    }

    fun clearCoHostLaunchPending() {
        _coHostLaunchPending.value = null
    }

    private var coHostRequestJob: Job? = null

    /** The stream whose viewer count this session raised, until it is lowered again. */
    private var countedStreamId: String? = null

    /**
     * A null request maps to IDLE. APPROVED sets a pending launch for this stream unless already
     * co-hosting, REJECTED clears it and fires a one-shot event, and PENDING clears it.
     */
    private suspend fun observeCoHostApproval(streamId: String) {
        repository.observeMyCoHostRequest(streamId).collect { request ->
            val status = request?.status ?: CoHostRequestStatus.IDLE
            _myCoHostStatus.value = status
            when (status) {
                CoHostRequestStatus.APPROVED -> {
                    if (!webRtcEngine.isCoHosting()) {
                        _coHostLaunchPending.value = streamId
                    }
                }
                CoHostRequestStatus.REJECTED -> {
                    _coHostLaunchPending.value = null
                    _coHostRejected.tryEmit(Unit)
                }
                CoHostRequestStatus.PENDING -> _coHostLaunchPending.value = null
                else -> Unit
            }
        }
    }

    /**
     * This is a full teardown. The engine is stopped as well as the session state.
     */
    fun deactivate() {
        clearSessionState()
        webRtcEngine.stop()
    }

    /** Clears the session state without stopping the WebRTC engine. */
    fun releaseViewingSession() {
        // Session flows and jobs reset while the engine keeps running, so a co-host connection
        // started elsewhere can survive.
        clearSessionState()
    }

    private fun clearSessionState() {
        // This must run before the state is reset, while countedStreamId still names the stream.
        releaseViewerCount()
        activeStreamId = null
        streamJob?.cancel()
        commentsJob?.cancel()
        interactiveJob?.cancel()
        coHostRequestJob?.cancel()
        connectJob?.cancel()
        streamJob = null
        commentsJob = null
        interactiveJob = null
        coHostRequestJob = null
        connectJob = null
        _stream.value = null
        _comments.value = emptyList()
        _interactiveFeatures.value = emptyList()
        _remoteVideoTrack.value = null
        _coHostVideoTracks.value = emptyMap()
        _localVideoTrack.value = null
        _isCoHosting.value = false
        _coHostLaunchPending.value = null
        _myCoHostStatus.value = CoHostRequestStatus.IDLE
        // The mirrored engine flows are reset here by hand. Later engine emissions can overwrite
        // them again.
        _connectionState.value = PeerConnection.IceConnectionState.NEW
        _isConnecting.value = false
        watchStartedAt = 0L
    }

    private fun releaseViewerCount() {
        val streamId = countedStreamId ?: return
        countedStreamId = null
        // The decrement is launched on the manager's own scope, which clearing never cancels, so
        // it still runs after the jobs above stop.
        scope.launch { repository.decrementViewerCount(streamId) }
    }

    /**
     * For example, a watch started at 1000 ms and read at 61000 ms returns 60000. Outside a watch
     * it returns 0.
     */
    fun watchDurationMs(): Long =
        if (watchStartedAt > 0L) System.currentTimeMillis() - watchStartedAt else 0L

    fun activeStreamId(): String? = activeStreamId

    fun eglContext(): EglBase.Context? = webRtcEngine.eglContext()

    suspend fun sendComment(streamId: String, content: String) =
        repository.sendComment(streamId, content)

    suspend fun votePoll(streamId: String, featureId: String, optionIndex: Int) =
        repository.votePoll(streamId, featureId, optionIndex)

    suspend fun submitQuestion(streamId: String, text: String) =
        repository.submitAudienceQuestion(streamId, text)

    /**
     * It publishes the fetched stream before connecting, so the UI has data even when no
     * connection is made. It skips connecting when there is no user, the fetch fails, the stream
     * is not live, or this user is banned.
     */
    private suspend fun connect(streamId: String) {
        val uid = repository.getCurrentUserId() ?: return
        val streamResult = repository.getStream(streamId)
        if (streamResult !is AppResult.Success) return
        val currentStream = streamResult.data
        _stream.value = currentStream
        if (!currentStream.isLive || currentStream.bannedViewerIds.contains(uid)) return

        _isConnecting.value = true
        // Any failure is swallowed, and isConnecting is always reset afterwards. A raised viewer
        // count is lowered again when the connection fails or the session is cleared.
        runCatching {
            // The stream is recorded only on a successful increment, so a failed increment is
            // never decremented later.
            if (repository.incrementViewerCount(streamId) is AppResult.Success) countedStreamId = streamId
            webRtcEngine.startViewer(streamId, uid)
        }.onFailure { releaseViewerCount() }
        _isConnecting.value = false
    }

    /**
     * The user id is read once, before collecting. Each update replaces the stream, and the engine
     * is stopped when the stream ends or bans this user, while the session state stays in place.
     */
    private suspend fun observeStream(streamId: String) {
        val myUid = repository.getCurrentUserId()
        repository.observeStream(streamId).collect { stream ->
            _stream.value = stream
            if (!stream.isLive) {
                // streamEnded and wasKicked are separate signals, so the UI can tell an ended
                // stream from a ban.
                _streamEnded.value = true
                webRtcEngine.stop()
            } else if (myUid != null && stream.bannedViewerIds.contains(myUid)) {
                _wasKicked.value = true
                webRtcEngine.stop()
            }
        }
    }
}
