/*
 * Runs one active video call screen. It copies a WebRTC engine's connection and video-track flows
 * into one UI state, reads and observes the call session from the repository to track
 * participants, title and conference host, and starts or reuses the engine when the screen calls
 * startMedia. The session observer, the periodic mesh loop and the invite flow all connect missing
 * mesh peers, but only after startMedia has set mediaStarted. endCall and the coordinator's
 * remote-end signal share the isEnding flag, so only the first of them tears down and sends
 * Finished. Minimizing hides the tracks from the UI but leaves the engine and session coordinator
 * running, and expandFromBanner re-reads them from the engine.
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.webrtc.PeerConnection
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.data.calls.CallFeedbackPlayer
import tj.stud.gapzan.core.data.follow.MutualFollowRecommendationsLoader
import tj.stud.gapzan.core.data.webrtc.CallConnectionState
import tj.stud.gapzan.core.data.webrtc.WebRtcNetworkPolicy
import tj.stud.gapzan.core.data.webrtc.WebRtcRtcConfiguration
import tj.stud.gapzan.core.ui.components.ConferenceUserPick
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.videocalls.data.webrtc.WebRtcVideoCallEngine
import tj.stud.gapzan.feature.videocalls.domain.model.CallSession
import tj.stud.gapzan.feature.videocalls.domain.model.CallStatus
import tj.stud.gapzan.feature.videocalls.domain.model.conferenceHostId
import tj.stud.gapzan.feature.videocalls.domain.model.isLateJoiner
import tj.stud.gapzan.feature.videocalls.domain.model.meshPeersToConnect
import tj.stud.gapzan.feature.videocalls.domain.repository.VideoCallsRepository
import tj.stud.gapzan.feature.videocalls.domain.usecase.EndVideoCallUseCase
import tj.stud.gapzan.feature.videocalls.presentation.VideoCallSessionCoordinator

/**
 * The init block subscribes to every engine and session source when the instance is built, so the
 * UI state is already live before the screen calls startMedia.
 */
@HiltViewModel
@Suppress("LongParameterList", "LargeClass") // Hilt constructor; call lifecycle + WebRTC + participant picker in one ViewModel.
class ActiveVideoCallViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    savedStateHandle: SavedStateHandle,
    private val errorFormatter: UserFacingErrorFormatter,
    private val repository: VideoCallsRepository,
    private val endVideoCallUseCase: EndVideoCallUseCase,
    internal val webRtcEngine: WebRtcVideoCallEngine,
    private val callFeedbackPlayer: CallFeedbackPlayer,
    internal val sessionCoordinator: VideoCallSessionCoordinator,
    private val mutualFollowRecommendationsLoader: MutualFollowRecommendationsLoader,
) : ViewModel() {

    /**
     * checkNotNull throws IllegalStateException while the ViewModel is being built if the saved
     * state has no callId entry.
     */
    internal val callId: String = checkNotNull(savedStateHandle["callId"])

    /**
     * Read once at construction. When null, maybeConnectConferencePeers returns at once, the
     * observer updates only participants and host, and startMedia takes the non-late-joiner path.
     */
    private val myId: String? = repository.getCurrentUserId()

    /**
     * Internal so other code in the module can write it. Every change goes through update with
     * copy, so concurrent writers never lose each other's fields.
     */
    internal val _uiState = MutableStateFlow(ActiveVideoCallUiState())
    val uiState: StateFlow<ActiveVideoCallUiState> = _uiState.asStateFlow()

    /**
     * The one-slot buffer lets tryEmit hand one event to a collector that is still busy;
     * finishCallScreen falls back to a suspending emit when that slot is full.
     */
    private val _events = MutableSharedFlow<ActiveVideoCallEvent>(extraBufferCapacity = 1)
    val events: SharedFlow<ActiveVideoCallEvent> = _events.asSharedFlow()

    /**
     * Set whenever the engine or ICE reports connected. launchConnectTimeout reads it so a call
     * that connected once is never turned into a failure. Cleared when the call ends.
     */
    internal var iceWasConnected = false

    /** True while this screen publishes the engine's video tracks to the UI. */
    internal var rendersCallVideo = true

    /**
     * Set by endCall, handleRemotePartyEnded and finishCallScreen. It stops the mesh loop, blocks
     * minimize, and makes onCleared stop the engine even while minimized.
     */
    internal var isEnding = false

    /** True after this screen saw [CallStatus.ACCEPTED]. */
    internal var callWasActive = false

    /**
     * onCallAccepted is reached from the fetch, the observer and startMedia; this flag keeps it to
     * a single ticking coroutine.
     */
    private var timerStarted = false

    /** Prevents [startMedia] from running twice on the same modal instance. */
    internal var mediaStarted = false

    /**
     * Latest active participants from the fetch, the observer or an invite response; the picker
     * excludes them from search and recommendations.
     */
    private var participantIds: List<String> = emptyList()
    /**
     * Decides which peer a late joiner connects to first, and which conference track becomes the
     * primary video.
     */
    internal var conferenceHostId: String = ""

    /** The other party of the original call; only recorded when this user did not join late. */
    private var peerId: String = ""
    /**
     * Removal handle returned by observeCall. It is invoked and cleared on both end paths and in
     * onCleared, so no session update arrives after teardown.
     */
    private var unsubscribe: (() -> Unit)? = null

    init {
        // Stops the feedback player so no call sound keeps playing once the call screen exists.
        callFeedbackPlayer.stop()

        viewModelScope.launch {
            // Engine-level states set the spinner and failure flags directly. Any state not listed
            // here leaves the UI unchanged.
            webRtcEngine.callConnectionState.collect { callState ->
                when (callState) {
                    CallConnectionState.CONNECTED -> {
                        iceWasConnected = true
                        _uiState.update { it.copy(isConnecting = false, connectionFailed = false) }
                    }

                    CallConnectionState.FAILED -> {
                        _uiState.update { it.copy(isConnecting = false, connectionFailed = true) }
                    }

                    CallConnectionState.RECONNECTING -> {
                        _uiState.update { it.copy(isConnecting = true, connectionFailed = false) }
                    }

                    else -> Unit
                }
            }
        }

        viewModelScope.launch {
            webRtcEngine.iceConnectionState.collect { state ->
                val callState = webRtcEngine.callConnectionState.value
                when (state) {
                    PeerConnection.IceConnectionState.CHECKING,
                    PeerConnection.IceConnectionState.NEW,
                    -> {
                        if (callState != CallConnectionState.FAILED) {
                            _uiState.update { it.copy(isConnecting = true, connectionFailed = false) }
                        }
                    }

                    PeerConnection.IceConnectionState.CONNECTED,
                    PeerConnection.IceConnectionState.COMPLETED,
                    -> {
                        iceWasConnected = true
                        _uiState.update { it.copy(isConnecting = false, connectionFailed = false) }
                    }

                    PeerConnection.IceConnectionState.FAILED -> {
                        // Keep the spinner while the engine is still recovering.
                        val engineOwnsRecovery = webRtcEngine.isIceRetrying() ||
                            callState == CallConnectionState.RECONNECTING
                        if (engineOwnsRecovery) {
                            _uiState.update { it.copy(isConnecting = true) }
                        } else {
                            _uiState.update { it.copy(isConnecting = false, connectionFailed = true) }
                        }
                    }

                    // These states change nothing here; recovery or failure is reported through
                    // the engine state or a later ICE state.
                    PeerConnection.IceConnectionState.DISCONNECTED,
                    PeerConnection.IceConnectionState.CLOSED,
                    -> Unit
                }
            }
        }

        viewModelScope.launch {
            // Tracks are forwarded only while rendering. Changes made while minimized or ending
            // are dropped, and seedEngineState re-reads the current value when rendering resumes.
            webRtcEngine.localVideoTrack.collect { local ->
                if (rendersCallVideo) {
                    _uiState.update { it.copy(localVideoTrack = local) }
                }
            }
        }

        viewModelScope.launch {
            // The emitted value is ignored. Both remote flows trigger a full recompute from the
            // current values of both, so the primary and PiP tracks always come from the same
            // snapshot.
            webRtcEngine.mainRemoteVideoTrack.collect {
                if (rendersCallVideo) publishRemoteVideoLayout()
            }
        }

        viewModelScope.launch {
            webRtcEngine.conferenceRemoteVideoTracks.collect {
                if (rendersCallVideo) publishRemoteVideoLayout()
            }
        }

        viewModelScope.launch {
            // One-shot fetch that seeds participants, host and title before the observer fires. A
            // failed fetch leaves the default state as it is.
            val result = repository.getCall(callId)
            if (result is AppResult.Success) {
                val session = result.data
                participantIds = session.activeParticipantIds
                conferenceHostId = session.conferenceHostId()
                // Remember the original peer unless this user joined late.
                if (myId != null && !session.isLateJoiner(myId)) {
                    peerId = session.otherUserIdFor(myId)
                }
                // Uses the conference title seen by this user, or falls back to the caller's
                // display name when the current user id is unknown.
                val rawTitle = myId
                    ?.let { session.conferenceTitle(it) }
                    ?: session.callerDisplayName
                _uiState.update {
                    it.copy(
                        peerName = rawTitle,
                        participantCount = session.activeParticipantIds.size,
                    )
                }
                // startSession is also called again by the observer and after an invite, each time
                // with the latest title for the banner.
                sessionCoordinator.startSession(callId, rawTitle)
                // Copies the duration the coordinator already holds, so a screen reopened during a
                // call shows the elapsed time instead of zero.
                _uiState.update { it.copy(durationSeconds = sessionCoordinator.durationSeconds.value) }

                if (session.status == CallStatus.ACCEPTED) onCallAccepted()
            }
        }

        // Keep a live subscription so that participant changes (invites, status) propagate.
        unsubscribe = repository.observeCall(callId) { session ->
            participantIds = session.activeParticipantIds
            conferenceHostId = session.conferenceHostId()
            // When myId is null the observer still updates participants and host, but skips the
            // peer, title and count.
            if (myId != null) {
                if (!session.isLateJoiner(myId)) {
                    peerId = session.otherUserIdFor(myId)
                }
                val rawTitle = session.conferenceTitle(myId)
                _uiState.update {
                    it.copy(
                        peerName = rawTitle,
                        participantCount = session.activeParticipantIds.size,
                    )
                }
                sessionCoordinator.startSession(callId, rawTitle)
            }
            // The observer can fire many times. onCallAccepted starts only one timer, and
            // maybeConnectConferencePeers does nothing until media has started.
            if (session.status == CallStatus.ACCEPTED) onCallAccepted()
            maybeConnectConferencePeers(session)
        }

        viewModelScope.launch {
            // A remote hangup reported by the coordinator runs the same teardown as a local end,
            // except for the engine stop and the end use case.
            sessionCoordinator.remoteEnded.collect {
                handleRemotePartyEnded()
            }
        }

        // Periodically re-reads the call and connects any mesh peers that are still missing.
        viewModelScope.launch {
            // The loop checks isEnding before and after each sleep and stops once it is set;
            // viewModelScope cancellation also ends it. Every 5 000 ms it re-fetches the call once
            // media has started.
            while (isActive && !isEnding) {
                delay(MESH_SYNC_INTERVAL_MS)
                if (!mediaStarted || isEnding) continue
                val result = repository.getCall(callId)
                if (result !is AppResult.Success) continue
                val call = result.data
                // Computed only to skip the connect step when the list is empty;
                // maybeConnectConferencePeers recomputes the list and skips peers that already
                // have a connection.
                val meshPeers = myId?.let { call.meshPeersToConnect(it) }.orEmpty()
                if (meshPeers.isNotEmpty()) {
                    maybeConnectConferencePeers(call)
                }
            }
        }

        // Applies the engine's current values right away instead of waiting for the collectors
        // launched above to deliver their first values.
        seedEngineState()
    }

    /**
     * The engine state takes priority; ICE state is read only when the engine is neither CONNECTED
     * nor FAILED. Example: engine RECONNECTING and ICE COMPLETED gives iceWasConnected true and no
     * spinner. Unlike the ICE collector, NEW and CHECKING do not set the spinner here.
     */
    private fun seedEngineState() {
        when (webRtcEngine.callConnectionState.value) {
            CallConnectionState.CONNECTED -> {
                iceWasConnected = true
                _uiState.update { it.copy(isConnecting = false, connectionFailed = false) }
            }

            CallConnectionState.FAILED -> {
                _uiState.update { it.copy(isConnecting = false, connectionFailed = true) }
            }

            else -> when (webRtcEngine.iceConnectionState.value) {
                PeerConnection.IceConnectionState.CONNECTED,
                PeerConnection.IceConnectionState.COMPLETED,
                -> {
                    iceWasConnected = true
                    _uiState.update { it.copy(isConnecting = false, connectionFailed = false) }
                }

                // An ICE failure while the engine is retrying or reconnecting leaves both flags
                // unchanged here, whereas the ICE collector turns the spinner on in that case.
                PeerConnection.IceConnectionState.FAILED -> {
                    if (!webRtcEngine.isIceRetrying() &&
                        webRtcEngine.callConnectionState.value != CallConnectionState.RECONNECTING
                    ) {
                        _uiState.update { it.copy(isConnecting = false, connectionFailed = true) }
                    }
                }

                else -> Unit
            }
        }

        if (rendersCallVideo) {
            _uiState.update { it.copy(localVideoTrack = webRtcEngine.localVideoTrack.value) }
            publishRemoteVideoLayout()
        }
    }

    /**
     * Choice of the primary track: the main remote track first, then the host's conference track,
     * then the original peer's, then any conference track. Example: main null, conference {A: tA,
     * H: tH}, host H gives primary tH and PiP [tA]. When main is present, every conference track
     * goes to PiP.
     */
    internal fun publishRemoteVideoLayout() {
        val main = webRtcEngine.mainRemoteVideoTrack.value
        val conference = webRtcEngine.conferenceRemoteVideoTracks.value
        val primary = when {
            main != null -> main
            conference.isEmpty() -> null
            else -> {
                val byHost = conference[conferenceHostId]
                if (byHost != null) {
                    byHost
                } else {
                    val byPeer = peerId.takeIf { it.isNotBlank() }?.let { conference[it] }
                    byPeer ?: conference.values.firstOrNull()
                }
            }
        }
        val pip = if (main != null) {
            conference.values.toList()
        } else {
            // Finds the key by comparing tracks and drops only that entry. When primary is null
            // the conference map is empty, so PiP is empty too.
            val primaryKey = conference.entries.firstOrNull { it.value == primary }?.key
            conference.filterKeys { it != primaryKey }.values.toList()
        }
        _uiState.update {
            it.copy(
                primaryRemoteVideoTrack = primary,
                pipRemoteVideoTracks = pip,
                eglContext = webRtcEngine.eglContext(),
            )
        }
    }

    /**
     * Teardown for a call ended by the other side. It neither calls beginLocalEnd nor stops the
     * engine nor runs the end use case; the engine is stopped later in onCleared, because isEnding
     * is true by then.
     */
    internal fun handleRemotePartyEnded() {
        if (isEnding) return
        isEnding = true
        iceWasConnected = false
        rendersCallVideo = false
        callFeedbackPlayer.stop()
        unsubscribe?.invoke()
        unsubscribe = null
        _uiState.update {
            it.copy(
                localVideoTrack = null,
                primaryRemoteVideoTrack = null,
                pipRemoteVideoTracks = emptyList(),
                eglContext = null,
            )
        }
        sessionCoordinator.endSession()
        finishCallScreen()
    }

    /** Marks the call as active and starts the duration timer once. */
    private fun onCallAccepted() {
        callWasActive = true
        if (timerStarted) return
        timerStarted = true
        viewModelScope.launch {
            // Counting resumes from the coordinator's stored value and writes each tick back, so
            // the duration carries across screen instances. Example: stored 42, the UI shows 42 at
            // once, then 43 after one second in both places. The loop runs until viewModelScope is
            // cancelled.
            var sec = sessionCoordinator.durationSeconds.value
            _uiState.update { it.copy(durationSeconds = sec) }
            while (isActive) {
                delay(1_000)
                sec += 1
                sessionCoordinator.updateDuration(sec)
                _uiState.update { it.copy(durationSeconds = sec) }
            }
        }
    }

    /**
     * Starts local media and WebRTC signaling; runs at most once per instance unless the call
     * fetch fails.
     *
     * Reuses the engine when it already runs for this call; a late joiner connects to the
     * conference host first and then to the remaining mesh peers.
     */
    fun startMedia() {
        // The flag is set before the fetch, so calls made while it is pending do nothing on this
        // instance; a failed fetch clears it so a later call can try again, and still arms the
        // connect timeout so the screen reports the failure.
        if (mediaStarted) return
        mediaStarted = true
        viewModelScope.launch {
            val result = repository.getCall(callId)
            if (result !is AppResult.Success) {
                mediaStarted = false
                launchConnectTimeout()
                return@launch
            }
            val session = result.data
            conferenceHostId = session.conferenceHostId()
            val uid = myId
            // Reuse path, for an engine already running this call. It is taken unless the user is
            // a late joiner whose engine is not in conference-join mode.
            if (webRtcEngine.isActiveForCall(callId)) {
                val needsConferenceJoin = uid != null &&
                    session.isLateJoiner(uid) &&
                    !webRtcEngine.isInConferenceJoinMode()
                if (!needsConferenceJoin) {
                    // Un-minimizes, resumes rendering, republishes the current tracks from the
                    // engine, and asks the engine to refresh what it publishes.
                    sessionCoordinator.setMinimized(false)
                    rendersCallVideo = true
                    seedEngineState()
                    webRtcEngine.refreshPublishedTracks()
                    if (session.status == CallStatus.ACCEPTED) onCallAccepted()
                    maybeConnectConferencePeers(session)
                    launchConnectTimeout()
                    return@launch
                }
                // Engine runs for this call but not in conference-join mode; restart it as a late joiner.
                webRtcEngine.stop()
            }
            if (uid == null || !session.isLateJoiner(uid)) {
                val isCaller = session.callerId == uid
                webRtcEngine.start(callId, isCaller)
            } else {
                // The sort moves the host to the front and keeps the rest in order. Example: peers
                // [C, H, D] with host H gives [H, C, D]: H is joined at once, C after 250 ms, then
                // D after a further 500 ms. Only peers still without a connection cause a wait.
                // With no mesh peers, nothing is started.
                val ordered = session.meshPeersToConnect(uid)
                    .sortedBy { if (it == conferenceHostId) 0 else 1 }
                val primaryPeer = ordered.firstOrNull()
                if (primaryPeer != null) {
                    webRtcEngine.startConferenceJoin(callId, primaryPeer, uid)
                    ordered.drop(1).forEachIndexed { index, otherPeerId ->
                        if (!webRtcEngine.hasConferencePeer(otherPeerId)) {
                            delay((index + 1) * CONFERENCE_JOIN_PEER_STAGGER_MS)
                            webRtcEngine.connectConferencePeer(callId, otherPeerId, uid)
                        }
                    }
                }
            }
            // Both start paths end with the same steps as the reuse path: seed state, refresh
            // tracks, start the timer when accepted, connect any mesh peers, and arm the timeout.
            seedEngineState()
            webRtcEngine.refreshPublishedTracks()
            if (session.status == CallStatus.ACCEPTED) onCallAccepted()
            maybeConnectConferencePeers(session)
            launchConnectTimeout()
        }
    }

    private fun launchConnectTimeout() {
        viewModelScope.launch {
            // Budget = engine connect timeout for the current network type + 60 000 ms grace. Each
            // startMedia attempt arms its own timer.
            val onCellular = WebRtcNetworkPolicy.isOnCellular(context)
            val budget = WebRtcRtcConfiguration.mediaConnectTimeoutMs(onCellular) +
                MEDIA_CONNECT_TIMEOUT_GRACE_MS
            delay(budget)
            // Flags a failure only if the screen is still connecting, ICE never connected, and the
            // engine is not retrying; otherwise the expired timer does nothing.
            if (uiState.value.isConnecting && !iceWasConnected && !webRtcEngine.isIceRetrying()) {
                _uiState.update { it.copy(isConnecting = false, connectionFailed = true) }
            }
        }
    }

    /**
     * Connects to every mesh peer of [session] that has no peer connection yet,
     * once media has been started on this screen.
     */
    private fun maybeConnectConferencePeers(session: CallSession) {
        // Returns early without a known user or before startMedia, so calls from the observer or
        // an invite have no effect until media runs; hasConferencePeer keeps peers that are
        // already connected from being connected twice.
        val uid = myId ?: return
        if (!mediaStarted) return
        val peers = session.meshPeersToConnect(uid)
        if (peers.isEmpty()) return
        peers.forEach { otherPeerId ->
            if (!webRtcEngine.hasConferencePeer(otherPeerId)) {
                webRtcEngine.connectConferencePeer(callId, otherPeerId, uid)
            }
        }
    }

    companion object {
        /** How often to re-check group mesh connections. */
        private const val MESH_SYNC_INTERVAL_MS = 5_000L

        /** Slack after the engine timeout before the UI shows an error. */
        private const val MEDIA_CONNECT_TIMEOUT_GRACE_MS = 60_000L

        /** Spacing between mesh connects when joining a conference late. */
        private const val CONFERENCE_JOIN_PEER_STAGGER_MS = 250L
    }

    fun toggleMute() {
        // The new value comes from the UI state, not the engine. The engine is told first, then
        // the UI flag flips; toggleVideo and toggleSpeaker follow the same order.
        val muted = !_uiState.value.isMuted
        webRtcEngine.setMuted(muted)
        _uiState.update { it.copy(isMuted = muted) }
    }

    fun toggleVideo() {
        val enabled = !_uiState.value.isVideoEnabled
        webRtcEngine.setVideoEnabled(enabled)
        _uiState.update { it.copy(isVideoEnabled = enabled) }
    }

    /**
     * Camera switching leaves the UI state unchanged.
     */
    fun switchCamera() = webRtcEngine.switchCamera()

    fun toggleSpeaker() {
        val speakerOn = !_uiState.value.isSpeakerOn
        webRtcEngine.setSpeakerphoneOn(speakerOn)
        _uiState.update { it.copy(isSpeakerOn = speakerOn) }
    }

    /**
     * Minimizes this call screen. The engine keeps running and the
     * [VideoCallSessionCoordinator] monitors the call in the background.
     */
    fun minimize() {
        // Ignored while ending or without an active coordinator session. The Minimized event lets
        // the screen close; onCleared then sees minimized true and leaves the engine running.
        if (isEnding || !sessionCoordinator.hasActiveSession()) return
        rendersCallVideo = false
        _uiState.update {
            it.copy(
                localVideoTrack = null,
                primaryRemoteVideoTrack = null,
                pipRemoteVideoTracks = emptyList(),
                eglContext = null,
            )
        }
        sessionCoordinator.startCallMonitoring(callId)
        sessionCoordinator.setMinimized(true)
        _events.tryEmit(ActiveVideoCallEvent.Minimized)
    }

    /** Restores video rendering after the call was minimized. */
    fun expandFromBanner() {
        // Turning rendering back on then re-seeding republishes the current tracks, because the
        // collectors dropped changes while rendersCallVideo was false.
        sessionCoordinator.setMinimized(false)
        rendersCallVideo = true
        seedEngineState()
    }

    /** Opens the participant picker and loads mutual-follow recommendations. */
    fun onAddParticipantClick() {
        // Resets the search fields and any earlier invite error; earlier recommendations stay
        // until the load below replaces them.
        _uiState.update {
            it.copy(
                showParticipantPicker = true,
                participantSearchQuery = "",
                participantSearchResults = emptyList(),
                inviteError = null,
            )
        }
        loadParticipantRecommendations()
    }

    private fun loadParticipantRecommendations() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingParticipantRecommendations = true) }
            // Excludes current participants and this user. Any exception from the loader results
            // in an empty recommendation list.
            val excludeIds = participantIds.toSet() + setOfNotNull(myId)
            val recs = runCatching {
                mutualFollowRecommendationsLoader.load(excludeIds)
            }.getOrDefault(emptyList())
            _uiState.update {
                it.copy(
                    isLoadingParticipantRecommendations = false,
                    participantRecommendations = recs.map { u ->
                        ConferenceUserPick(u.userId, u.displayName, u.photoUrl)
                    },
                )
            }
        }
    }

    fun onDismissParticipantPicker() {
        // Clears the lists and loading flags but leaves isInvitingParticipant and inviteError as
        // they are.
        _uiState.update {
            it.copy(
                showParticipantPicker = false,
                participantSearchQuery = "",
                participantSearchResults = emptyList(),
                participantRecommendations = emptyList(),
                isSearchingParticipants = false,
                isLoadingParticipantRecommendations = false,
            )
        }
    }

    fun onParticipantSearchQueryChange(query: String) {
        _uiState.update { it.copy(participantSearchQuery = query) }
        // Queries shorter than two characters after trimming clear the results without a search.
        // Example: " a " trims to "a", length 1, so results are cleared. The untrimmed query is
        // what gets sent.
        if (query.trim().length < 2) {
            _uiState.update { it.copy(participantSearchResults = emptyList(), isSearchingParticipants = false) }
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(isSearchingParticipants = true) }
            val excludeIds = participantIds.toSet() + setOfNotNull(myId)
            val result = repository.searchUsers(query, excludeIds)
            // Drops a result whose query is no longer the current one, so only the newest search
            // fills the list; the newer search then owns the loading flag.
            if (_uiState.value.participantSearchQuery != query) return@launch
            if (result is AppResult.Success) {
                _uiState.update { it.copy(isSearchingParticipants = false, participantSearchResults = result.data) }
            } else {
                _uiState.update { it.copy(isSearchingParticipants = false) }
            }
        }
    }

    fun onParticipantSelected(user: ConferenceUserPick) {
        // Taps are ignored while an invite is pending.
        if (_uiState.value.isInvitingParticipant) return
        viewModelScope.launch {
            _uiState.update { it.copy(isInvitingParticipant = true, inviteError = null) }
            val result = repository.inviteParticipant(callId, user.userId)
            when (result) {
                is AppResult.Success -> {
                    // Participants, title and count come from the returned session. The title
                    // falls back to the current one when myId is unknown.
                    participantIds = result.data.activeParticipantIds
                    val newTitle = myId
                        ?.let { result.data.conferenceTitle(it) }
                        ?: _uiState.value.peerName
                    _uiState.update {
                        it.copy(
                            showParticipantPicker = false,
                            isInvitingParticipant = false,
                            inviteError = null,
                            peerName = newTitle,
                            participantCount = result.data.activeParticipantIds.size,
                        )
                    }
                    // Keep the banner title in sync within the active session.
                    sessionCoordinator.startSession(callId, newTitle)
                    // The observeCall callback will call maybeConnectConferencePeers automatically.
                    // Also trigger immediately using the freshest participant list from the response.
                    conferenceHostId = result.data.conferenceHostId()
                    if (myId != null) {
                        maybeConnectConferencePeers(result.data)
                    }
                }
                is AppResult.Error -> {
                    _uiState.update {
                        it.copy(
                            isInvitingParticipant = false,
                            inviteError = errorFormatter.format(result.exception),
                        )
                    }
                }
                else -> {
                    // Any other result type only clears the pending flag, without showing an
                    // error.
                    _uiState.update { it.copy(isInvitingParticipant = false) }
                }
            }
        }
    }

    fun endCall() {
        // First caller wins; a later endCall or handleRemotePartyEnded returns here.
        if (isEnding) return
        isEnding = true

        iceWasConnected = false
        rendersCallVideo = false
        callFeedbackPlayer.stop()

        // Removing the observer first stops later session updates from restarting the timer, the
        // title or mesh connects during teardown.
        unsubscribe?.invoke()
        unsubscribe = null

        _uiState.update {
            it.copy(
                isConnecting = false,
                localVideoTrack = null,
                primaryRemoteVideoTrack = null,
                pipRemoteVideoTracks = emptyList(),
                eglContext = null,
            )
        }

        // The coordinator is told of the local end before its session is closed.
        sessionCoordinator.beginLocalEnd()
        sessionCoordinator.endSession()

        viewModelScope.launch {
            // Short pause before the engine is stopped.
            delay(150)

            // Engine stop failures are ignored so Finished is still sent.
            runCatching { webRtcEngine.stop() }

            finishCallScreen()

            // NonCancellable lets the end use case run to completion even if viewModelScope is
            // cancelled after the screen closes on Finished; its failures are swallowed.
            runCatching { withContext(NonCancellable) { endVideoCallUseCase(callId) } }
        }
    }

    private fun finishCallScreen() {
        // Shared by both end paths; it also sets isEnding for any caller that has not set it yet.
        if (!isEnding) isEnding = true
        rendersCallVideo = false
        _uiState.update {
            it.copy(
                localVideoTrack = null,
                primaryRemoteVideoTrack = null,
                pipRemoteVideoTracks = emptyList(),
                eglContext = null,
            )
        }
        // tryEmit fails when the one-slot buffer is full; the suspending emit then waits for the
        // collector to take Finished.
        if (!_events.tryEmit(ActiveVideoCallEvent.Finished)) {
            viewModelScope.launch { _events.emit(ActiveVideoCallEvent.Finished) }
        }
    }

    override fun onCleared() {
        callFeedbackPlayer.stop()
        unsubscribe?.invoke()
        unsubscribe = null
        // Keep the engine alive while the call is minimized.
        val isMinimized = sessionCoordinator.minimized.value
        // Cases: minimized and not ending leaves the engine and session running for the banner;
        // not minimized stops the engine; ending stops it whether minimized or not.
        if (!isMinimized || isEnding) {
            webRtcEngine.stop()
        }
        // End the session if the screen closed without minimizing or ending the call.
        if (!isEnding && !isMinimized && sessionCoordinator.hasActiveSession()) {
            sessionCoordinator.endSession()
        }
        super.onCleared()
    }
}
