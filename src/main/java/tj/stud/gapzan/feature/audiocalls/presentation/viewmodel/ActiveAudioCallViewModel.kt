/*
 * Runs the screen for one ongoing audio call, whose id comes from the saved-state key "callId". It
 * loads the call once and then observes it, starts the WebRTC engine or reuses one already
 * running, and publishes one UI state flow plus a one-shot Finished event. Two engine flows (call
 * phase and ICE state) and seedEngineState, which reads the engine's current ICE value, drive the
 * connecting and failed flags. Nothing opens media until the screen calls startMedia. After that,
 * the observer, a polling loop and successful invites all go through maybeConnectConferencePeers
 * to open any missing mesh connections. Private flags guard against a second media start, a second
 * timer and a second Finished event, and endCall and onCleared tear down the subscription,
 * foreground service and engine.
 */
package tj.stud.gapzan.feature.audiocalls.presentation.viewmodel

import android.content.Context

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.Job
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

import org.webrtc.PeerConnection.IceConnectionState

import timber.log.Timber

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.data.calls.CallFeedbackPlayer
import tj.stud.gapzan.core.data.follow.MutualFollowRecommendationsLoader
import tj.stud.gapzan.core.data.webrtc.CallConnectionState
import tj.stud.gapzan.core.ui.components.ConferenceUserPick
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.audiocalls.data.webrtc.WebRtcAudioCallEngine
import tj.stud.gapzan.feature.audiocalls.domain.model.CallSession
import tj.stud.gapzan.feature.audiocalls.domain.model.CallStatus
import tj.stud.gapzan.feature.audiocalls.domain.model.conferenceHostId
import tj.stud.gapzan.feature.audiocalls.domain.model.isLateJoiner
import tj.stud.gapzan.feature.audiocalls.domain.model.meshPeersToConnect
import tj.stud.gapzan.feature.audiocalls.domain.repository.AudioCallsRepository
import tj.stud.gapzan.feature.audiocalls.domain.usecase.EndAudioCallUseCase
import tj.stud.gapzan.feature.audiocalls.service.AudioCallForegroundService

/**
 * Hilt supplies every constructor argument. savedStateHandle is not stored; it is read once to get
 * the call id.
 */
@HiltViewModel
class ActiveAudioCallViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    @ApplicationContext private val appContext: Context,
    savedStateHandle: SavedStateHandle,
    private val repository: AudioCallsRepository,
    private val endAudioCallUseCase: EndAudioCallUseCase,
    private val webRtcEngine: WebRtcAudioCallEngine,
    private val callFeedbackPlayer: CallFeedbackPlayer,
    private val mutualFollowRecommendationsLoader: MutualFollowRecommendationsLoader
) : ViewModel() {

    /**
     * checkNotNull throws IllegalStateException when the navigation argument is missing, so the
     * ViewModel cannot exist without a call id.
     */
    private val callId: String = checkNotNull(savedStateHandle["callId"])
    /**
     * Read once at construction. When it is null, the observer stops updating the title, mesh
     * connections are skipped, and a late joiner is treated as a regular participant.
     */
    private val myId: String? = repository.getCurrentUserId()

    private val _uiState = MutableStateFlow(ActiveAudioCallUiState())
    val uiState: StateFlow<ActiveAudioCallUiState> = _uiState.asStateFlow()

    /**
     * Has no replay, so a Finished event emitted while nothing is collecting is dropped.
     */
    private val _events = MutableSharedFlow<ActiveAudioCallEvent>()
    val events: SharedFlow<ActiveAudioCallEvent> = _events.asSharedFlow()

    /**
     * Ensures that only one duration-counter coroutine is ever launched.
     */
    private var timerStarted = false
    /**
     * Set at the start of startMedia. It makes later startMedia calls no-ops and keeps
     * maybeConnectConferencePeers and the polling loop idle until media exists.
     */
    private var mediaStarted = false
    /** Set once the call is accepted; the observer only emits Finished after that. */
    private var callWasActive = false
    /**
     * Lets endCall and the observer both request Finished while the UI receives it only once.
     */
    private var finishedEmitted = false
    /**
     * endCall sets this to null after invoking it, so onCleared does not unsubscribe a second
     * time.
     */
    private var unsubscribe: (() -> Unit)? = null

    /**
     * This is a local copy of the active participants. It is refreshed by the load, the observer
     * and invites, and it excludes current members from search and recommendations.
     */
    private var participantIds: List<String> = emptyList()
    /**
     * Stays empty until the call loads. It is used only to put the host first when a late joiner
     * orders its peers.
     */
    private var conferenceHostId: String = ""
    /**
     * Holds the current search so that each new keystroke can cancel the previous request.
     */
    private var participantSearchJob: Job? = null

    /** True once the call has connected at least once. */
    private var iceWasConnected = false

    /**
     * Any feedback playback is stopped before the call screen starts tracking state.
     */
    init {
        callFeedbackPlayer.stop()
        viewModelScope.launch {
            // When the engine reports CONNECTED, the UI shows the speaker as on, but this branch
            // never calls setSpeakerphoneOn.
            webRtcEngine.callConnectionState.collect { phase ->
                when (phase) {
                    CallConnectionState.CONNECTED -> {
                        iceWasConnected = true
                        _uiState.update {
                            it.copy(
                                isConnecting = false,
                                connectionFailed = false,
                                isSpeakerOn = true,
                            )
                        }
                    }
                    CallConnectionState.FAILED -> {
                        _uiState.update {
                            it.copy(isConnecting = false, connectionFailed = true)
                        }
                    }
                    // A reconnect puts the screen back into the connecting state and clears an
                    // earlier failure.
                    CallConnectionState.RECONNECTING -> {
                        _uiState.update {
                            it.copy(isConnecting = true, connectionFailed = false)
                        }
                    }
                    else -> Unit
                }
            }
        }
        viewModelScope.launch {
            webRtcEngine.iceConnectionState.collect { ice ->
                when (ice) {
                    // Both CONNECTED and COMPLETED count as connected here, and they set the same
                    // flags as the CONNECTED phase above.
                    IceConnectionState.CONNECTED,
                    IceConnectionState.COMPLETED,
                    -> {
                        iceWasConnected = true
                        _uiState.update {
                            it.copy(
                                isConnecting = false,
                                connectionFailed = false,
                                isSpeakerOn = true,
                            )
                        }
                    }
                    IceConnectionState.FAILED -> {
                        if (webRtcEngine.isIceRetrying) return@collect
                        if (webRtcEngine.callConnectionState.value == CallConnectionState.RECONNECTING) {
                            return@collect
                        }
                    }
                    IceConnectionState.CLOSED -> {
                        if (webRtcEngine.isIceRetrying) return@collect
                        if (webRtcEngine.isInConferenceJoinMode()) return@collect
                    }
                    else -> Unit
                }
            }
        }

        // A one-shot load that fills in the title and participant count. A non-success result
        // leaves the defaults in place.
        viewModelScope.launch {
            when (val result = repository.getCall(callId)) {
                is AppResult.Success -> {
                    participantIds = result.data.activeParticipantIds
                    conferenceHostId = result.data.conferenceHostId()
                    // With a known user the title comes from conferenceTitle. Without one it falls
                    // back to the caller's display name.
                    val uid = myId
                    _uiState.update {
                        it.copy(
                            peerName = uid?.let { id -> result.data.conferenceTitle(id) }
                                ?: result.data.callerDisplayName,
                            participantCount = result.data.activeParticipantIds.size,
                        )
                    }
                    // Handles opening the screen on a call that is already accepted: the timer
                    // starts without waiting for an observer update.
                    if (result.data.status == CallStatus.ACCEPTED) {
                        onCallAccepted()
                    }
                }
                else -> Unit
            }
        }

        // Runs for each session update from the repository. Unlike the initial load, it only
        // changes the title and count when myId is known.
        unsubscribe = repository.observeCall(callId) { session ->
            participantIds = session.activeParticipantIds
            conferenceHostId = session.conferenceHostId()
            myId?.let { uid ->
                _uiState.update {
                    it.copy(
                        peerName = session.conferenceTitle(uid),
                        participantCount = session.activeParticipantIds.size,
                    )
                }
            }
            // Runs before the end check below, so an update that is already ACCEPTED arms
            // callWasActive first.
            if (session.status == CallStatus.ACCEPTED) {
                onCallAccepted()
            }
            // This call does nothing until startMedia has set mediaStarted.
            maybeConnectConferencePeers(session)
            // Finished is emitted only after acceptance. For example, RINGING followed by REJECTED
            // emits nothing here, but ACCEPTED followed by ENDED emits Finished.
            if (callWasActive &&
                session.status in setOf(CallStatus.ENDED, CallStatus.REJECTED, CallStatus.MISSED)
            ) {
                emitFinishedOnce()
            }
        }

        // Every 5 seconds after media starts, the call is fetched again and any missing mesh peers
        // are connected, even if no observer update arrives. Failed fetches are skipped until the
        // next tick.
        viewModelScope.launch {
            while (isActive) {
                delay(MESH_SYNC_INTERVAL_MS)
                if (!mediaStarted) continue
                val session = repository.getCall(callId).let { result ->
                    if (result is AppResult.Success) result.data else null
                } ?: continue
                val uid = myId ?: continue
                if (session.meshPeersToConnect(uid).isEmpty()) continue
                maybeConnectConferencePeers(session)
            }
        }

        // Applies the engine's current ICE state right away, so a screen reopened on a connected
        // engine does not start in the connecting state.
        seedEngineState()
    }

    /**
     * Copies the engine's present ICE value into the UI. Unlike the ICE collector, a FAILED value
     * here marks the connection as failed without checking for a retry.
     */
    private fun seedEngineState() {
        when (webRtcEngine.iceConnectionState.value) {
            IceConnectionState.CONNECTED,
            IceConnectionState.COMPLETED,
            -> {
                iceWasConnected = true
                _uiState.update {
                    it.copy(
                        isConnecting = false,
                        connectionFailed = false,
                        isSpeakerOn = true,
                    )
                }
            }
            IceConnectionState.FAILED -> {
                _uiState.update {
                    it.copy(isConnecting = false, connectionFailed = true)
                }
            }
            else -> Unit
        }
    }

    /**
     * Every call sets callWasActive, but only the first one starts the timer.
     */
    private fun onCallAccepted() {
        callWasActive = true
        if (!timerStarted) {
            timerStarted = true
            // Counts one-second ticks from the moment this ViewModel saw acceptance, not from the
            // server's start time. After 65 ticks, durationSeconds is 65.
            viewModelScope.launch {
                var sec = 0
                while (isActive) {
                    delay(1000)
                    sec++
                    _uiState.update { it.copy(durationSeconds = sec) }
                }
            }
        }
    }

    /**
     * mediaStarted is set before the coroutine launches, so a second call made while setup runs
     * returns at once.
     */
    fun startMedia() {
        if (mediaStarted) return
        mediaStarted = true
        // Passes the title known at this moment, which may still be the default if the call has
        // not loaded yet.
        AudioCallForegroundService.start(appContext, _uiState.value.peerName)
        viewModelScope.launch {
            runCatching {
                // If the fetch does not succeed, the whole call is ended rather than left without
                // media.
                val session = when (val result = repository.getCall(callId)) {
                    is AppResult.Success -> result.data
                    else -> {
                        if (result is AppResult.Error) {
                            Timber.w(result.exception, "Audio call startMedia failed call=%s", callId)
                        }
                        endCall()
                        return@launch
                    }
                }
                val uid = myId
                // Reuse an engine already running for this call unless a late joiner still has to switch to conference join.
                if (webRtcEngine.isActiveForCall(callId)) {
                    // Only a late joiner whose engine has not yet entered conference join mode
                    // forces a restart.
                    val lateNeedsJoin = uid?.let { session.isLateJoiner(it) } == true &&
                        !webRtcEngine.isInConferenceJoinMode()
                    if (!lateNeedsJoin) {
                        seedEngineState()
                        if (session.status == CallStatus.ACCEPTED) onCallAccepted()
                        maybeConnectConferencePeers(session)
                        launchConnectTimeout()
                        return@launch
                    }
                    // Stops the running engine so that the code below can start it again as a
                    // conference join.
                    webRtcEngine.stop()
                }
                // A normal participant starts the engine and passes whether it is the caller. When
                // uid is null the caller check is false unless callerId is also null.
                val lateJoiner = uid != null && session.isLateJoiner(uid)
                if (!lateJoiner) {
                    webRtcEngine.start(callId, session.callerId == uid)
                } else {
                    // sortedBy is stable, so only the host moves to the front. For example, [b,
                    // host, c] becomes [host, b, c].
                    val peers = session.meshPeersToConnect(uid).sortedBy { peerId ->
                        if (peerId == conferenceHostId) 0 else 1
                    }
                    val host = peers.firstOrNull()
                    if (host != null) {
                        // The first peer, the host when it is among the peers, is joined through
                        // startConferenceJoin. The rest connect one by one afterward.
                        webRtcEngine.startConferenceJoin(callId, peerUserId = host, myUserId = uid)
                        peers.drop(1).forEachIndexed { index, peerId ->
                            if (webRtcEngine.hasConferencePeer(peerId)) return@forEachIndexed
                            // Stagger the remaining peer connections.
                            delay(250L * (index + 1))
                            // The delays grow with the index, 250, 500 and 750 ms for three extra
                            // peers, about 1.5 s in total. Peers the engine already has are
                            // skipped.
                            webRtcEngine.connectConferencePeer(callId, peerId, uid)
                        }
                    }
                }
                // Both start paths end with the same steps as the reuse path above.
                seedEngineState()
                if (session.status == CallStatus.ACCEPTED) onCallAccepted()
                maybeConnectConferencePeers(session)
                launchConnectTimeout()
            }.onFailure { error ->
                Timber.w(error, "Audio call startMedia crashed call=%s", callId)
                // Any exception during setup ends the call.
                endCall()
            }
        }
    }

    /**
     * After 120 s, the call is marked failed only if it is still connecting, has never connected
     * and the engine is not retrying ICE.
     */
    private fun launchConnectTimeout() {
        viewModelScope.launch {
            delay(CONNECT_TIMEOUT_MS)
            if (_uiState.value.isConnecting && !iceWasConnected && !webRtcEngine.isIceRetrying) {
                _uiState.update {
                    it.copy(
                        isConnecting = false,
                        connectionFailed = true,
                    )
                }
            }
        }
    }

    /**
     * Peers the engine already has are skipped, so repeated calls from the observer, the polling
     * loop and invites do not open duplicate connections.
     */
    private fun maybeConnectConferencePeers(session: CallSession) {
        val uid = myId ?: return
        if (!mediaStarted) return
        val needed = session.meshPeersToConnect(uid)
        if (needed.isEmpty()) return
        needed.forEach { remoteId ->
            if (webRtcEngine.hasConferencePeer(remoteId)) return@forEach
            webRtcEngine.connectConferencePeer(callId, remoteId, myUserId = uid)
        }
    }

    /**
     * The next value comes from the UI state and is sent to the engine before the UI is updated.
     * The speaker and hold toggles below work the same way.
     */
    fun toggleMute() {
        val next = !_uiState.value.isMuted
        webRtcEngine.setMuted(next)
        _uiState.update { it.copy(isMuted = next) }
    }

    fun toggleSpeaker() {
        val next = !_uiState.value.isSpeakerOn
        webRtcEngine.setSpeakerphoneOn(next)
        _uiState.update { it.copy(isSpeakerOn = next) }
    }

    fun toggleHold() {
        val next = !_uiState.value.isOnHold
        webRtcEngine.setOnHold(next)
        _uiState.update { it.copy(isOnHold = next) }
    }

    /**
     * Opening the picker clears any earlier search and invite error, then loads fresh suggestions.
     */
    fun onAddParticipantClick() {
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

    /**
     * Current participants and the user are excluded. A loader exception is swallowed, which shows
     * an empty list.
     */
    private fun loadParticipantRecommendations() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingParticipantRecommendations = true) }
            val excluded = buildSet {
                addAll(participantIds)
                myId?.let(::add)
            }
            val recommendations = runCatching {
                mutualFollowRecommendationsLoader.load(excluded)
            }.getOrDefault(emptyList()).map { recommendation ->
                ConferenceUserPick(
                    userId = recommendation.userId,
                    displayName = recommendation.displayName,
                    photoUrl = recommendation.photoUrl,
                )
            }
            _uiState.update {
                it.copy(
                    isLoadingParticipantRecommendations = false,
                    participantRecommendations = recommendations,
                )
            }
        }
    }

    /**
     * Clears the picker state. It does not cancel participantSearchJob.
     */
    fun onDismissParticipantPicker() {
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

    /**
     * The previous search is cancelled before anything else runs, so a slow old result cannot
     * overwrite a newer query.
     */
    fun onParticipantSearchQueryChange(query: String) {
        participantSearchJob?.cancel()
        _uiState.update { it.copy(participantSearchQuery = query) }
        // The check uses the trimmed length, but the untrimmed query is what gets sent. For
        // example, "a " trims to "a", which is too short, so no search runs.
        if (query.trim().length < 2) {
            _uiState.update { it.copy(participantSearchResults = emptyList(), isSearchingParticipants = false) }
            return
        }
        participantSearchJob = viewModelScope.launch {
            _uiState.update { it.copy(isSearchingParticipants = true) }
            val excluded = buildSet {
                addAll(participantIds)
                myId?.let(::add)
            }
            when (val result = repository.searchUsers(query, excluded)) {
                is AppResult.Success -> _uiState.update {
                    it.copy(isSearchingParticipants = false, participantSearchResults = result.data)
                }
                else -> _uiState.update { it.copy(isSearchingParticipants = false) }
            }
        }
    }

    /**
     * A second selection is ignored while an invite is in progress.
     */
    fun onParticipantSelected(user: ConferenceUserPick) {
        if (_uiState.value.isInvitingParticipant) return
        viewModelScope.launch {
            _uiState.update { it.copy(isInvitingParticipant = true, inviteError = null) }
            when (val success = repository.inviteParticipant(callId, user.userId)) {
                is AppResult.Success -> {
                    // On success, the cached participants and host are updated from the returned
                    // session, so later exclusions and peer ordering include the new member.
                    participantIds = success.data.activeParticipantIds
                    conferenceHostId = success.data.conferenceHostId()
                    _uiState.update {
                        it.copy(
                            showParticipantPicker = false,
                            isInvitingParticipant = false,
                            participantCount = success.data.activeParticipantIds.size,
                            peerName = myId?.let { uid -> success.data.conferenceTitle(uid) }
                                ?: it.peerName,
                        )
                    }
                    if (myId != null) maybeConnectConferencePeers(success.data)
                }
                is AppResult.Error -> _uiState.update {
                    it.copy(
                        isInvitingParticipant = false,
                        inviteError = errorFormatter.format(success.exception),
                    )
                }
                else -> _uiState.update { it.copy(isInvitingParticipant = false) }
            }
        }
    }

    /**
     * The observer is removed right away so that no update can re-emit during teardown. After 150
     * ms the engine is stopped and the call is ended, and each failure is swallowed so Finished is
     * still emitted.
     */
    fun endCall() {
        callFeedbackPlayer.stop()
        unsubscribe?.invoke()
        unsubscribe = null
        AudioCallForegroundService.stop(appContext)
        viewModelScope.launch {
            delay(150)
            runCatching { webRtcEngine.stop() }
            runCatching { endAudioCallUseCase(callId) }
            // Unlike the observer path, this emits Finished even if the call was never accepted.
            emitFinishedOnce()
        }
    }

    /** Emits Finished at most once. */
    private fun emitFinishedOnce() {
        // Finished is emitted only once.
        if (finishedEmitted) return
        finishedEmitted = true
        viewModelScope.launch { _events.emit(ActiveAudioCallEvent.Finished) }
    }

    /**
     * Performs the same local teardown as endCall, but synchronously and without calling the
     * end-call use case, so the call is not marked ended in the repository.
     */
    override fun onCleared() {
        callFeedbackPlayer.stop()
        unsubscribe?.invoke()
        AudioCallForegroundService.stop(appContext)
        webRtcEngine.stop()
        super.onCleared()
    }

    companion object {
        /**
         * Sets how often the mesh is re-checked after media starts.
         */
        private const val MESH_SYNC_INTERVAL_MS = 5_000L
        /**
         * Sets how long the screen waits for a first connection before showing failure.
         */
        private const val CONNECT_TIMEOUT_MS = 120_000L
    }
}
