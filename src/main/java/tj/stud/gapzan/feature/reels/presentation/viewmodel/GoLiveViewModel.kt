/*
 * Drives the host's go-live screen: it gathers stream details, screens them through content
 * moderation, starts the stream through the repository and the WebRTC engine, and then mirrors
 * live data into one UI state flow. The constructor prepares the engine and copies its track, mic
 * and camera flows into the state for the life of the view model. A successful startLive starts
 * five repository observers kept in streamObserverJobs, plus a duel watcher and an elapsed-time
 * ticker that both loop while isLive is true. stopLive cancels that work, shuts down media, ends
 * the stream on the server, resets the state and emits a one-shot Finished event.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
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
import org.webrtc.EglBase
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.data.moderation.ModerateUploadedContentUseCase
import tj.stud.gapzan.core.domain.moderation.ContentModerationInput
import tj.stud.gapzan.core.domain.moderation.ContentModerationType
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.reels.data.local.LiveEngagementLocalStore
import tj.stud.gapzan.feature.reels.data.session.LiveStreamSessionManager
import tj.stud.gapzan.feature.reels.data.webrtc.LiveStreamWebRtcEngine
import tj.stud.gapzan.feature.reels.domain.cohost.CoHostLayoutMode
import tj.stud.gapzan.feature.reels.domain.interactive.LiveInteractiveFeature
import tj.stud.gapzan.feature.reels.domain.model.LiveCategory
import tj.stud.gapzan.feature.reels.domain.model.LiveStream
import tj.stud.gapzan.feature.reels.domain.model.LiveStreamStartParams
import tj.stud.gapzan.feature.reels.domain.repository.LiveStreamsRepository
import tj.stud.gapzan.feature.reels.presentation.util.formatLiveDurationMs

@HiltViewModel
class GoLiveViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    private val repository: LiveStreamsRepository,
    private val engagementStore: LiveEngagementLocalStore,
    private val webRtcEngine: LiveStreamWebRtcEngine,
    private val sessionManager: LiveStreamSessionManager,
    private val moderateContent: ModerateUploadedContentUseCase,
) : ViewModel() {

    /**
     * Single source of truth for the screen; every change goes through update so that concurrent
     * collectors do not overwrite each other's fields. It is internal, so code in the same module
     * can also write to it.
     */
    internal val _uiState = MutableStateFlow(GoLiveUiState())
    val uiState: StateFlow<GoLiveUiState> = _uiState.asStateFlow()

    /**
     * One extra buffer slot lets emit return without waiting for a slow collector. With no replay,
     * an event emitted while nothing collects is not delivered later.
     */
    private val _events = MutableSharedFlow<GoLiveEvent>(extraBufferCapacity = 1)
    val events: SharedFlow<GoLiveEvent> = _events.asSharedFlow()

    /**
     * Held so that a repeated start replaces the previous watcher and stopLive can cancel it.
     */
    private var duelTimerJob: Job? = null

    /**
     * Collectors started for the current stream; stopLive cancels and clears them so the next
     * stream starts with an empty list.
     */
    private val streamObserverJobs = mutableListOf<Job>()

    /**
     * Mirrors engine state instead of keeping separate flags, so toggleMic and toggleCamera read
     * back what the engine last reported.
     */
    init {
        webRtcEngine.prepare()
        viewModelScope.launch {
            webRtcEngine.localVideoTrack.collect { track ->
                _uiState.update { it.copy(localVideoTrack = track) }
            }
        }
        viewModelScope.launch {
            webRtcEngine.coHostVideoTracks.collect { tracks ->
                _uiState.update { it.copy(coHostVideoTracks = tracks) }
            }
        }
        viewModelScope.launch {
            webRtcEngine.isMicMuted.collect { muted ->
                _uiState.update { it.copy(isMicMuted = muted) }
            }
        }
        viewModelScope.launch {
            webRtcEngine.isCameraOff.collect { off ->
                _uiState.update { it.copy(isCameraOff = off) }
            }
        }
    }

    fun onTitleChange(value: String) {
        _uiState.update { it.copy(title = value, error = null) }
    }

    fun onDescriptionChange(value: String) {
        _uiState.update { it.copy(description = value) }
    }

    fun onHashtagsChange(value: String) {
        _uiState.update { it.copy(hashtagsInput = value) }
    }

    fun onCategoryChange(category: LiveCategory) {
        _uiState.update { it.copy(category = category) }
    }

    fun onCoHostLayoutChange(mode: CoHostLayoutMode) {
        _uiState.update { it.copy(coHostLayoutMode = mode) }
    }

    fun toggleParticipantsPanel() {
        _uiState.update { it.copy(showParticipants = !it.showParticipants, showCoHostRequests = false) }
    }

    fun toggleCoHostRequestsPanel() {
        _uiState.update { it.copy(showParticipants = false, showCoHostRequests = !it.showCoHostRequests) }
    }

    fun toggleInteractiveSheet() {
        _uiState.update { it.copy(showInteractiveSheet = !it.showInteractiveSheet) }
    }

    fun toggleMic() {
        // Inverts the mirrored flag; the UI changes only when the engine's isMicMuted flow emits
        // the new value.
        webRtcEngine.setMuted(!_uiState.value.isMicMuted)
    }

    fun toggleCamera() {
        // Passing isCameraOff asks for video to be enabled when it is currently off and disabled
        // when it is on.
        webRtcEngine.setVideoEnabled(_uiState.value.isCameraOff)
    }

    fun startLive() {
        // Returns silently when there is no signed-in user, so nothing in the state changes.
        val hostId = repository.getCurrentUserId() ?: return
        if (_uiState.value.isStarting || _uiState.value.isLive) return
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isStarting = true,
                    error = null,
                    userMessage = "\u041f\u0440\u043e\u0432\u0435\u0440\u044f\u0435\u0442\u0441\u044f...",
                )
            }
            // Any viewing session and leftover engine state are released before the device is used
            // as a host; a failure from stopSync is ignored so the start can go on.
            sessionManager.releaseViewingSession()
            runCatching { webRtcEngine.stopSync() }

            // Commas, spaces and '#' all act as separators and blanks are dropped. For example,
            // "#a, b#c" splits into "", "a", "", "b", "c" and becomes [a, b, c].
            val hashtags = _uiState.value.hashtagsInput
                .split(',', ' ', '#')
                .map { it.trim().removePrefix("#") }
                .filter { it.isNotBlank() }
            // The id is made on the client before moderation so that the moderation check and the
            // started stream share the same contentId.
            val streamId = UUID.randomUUID().toString()
            val title = _uiState.value.title
            val description = _uiState.value.description

            runCatching {
                // A blank title is replaced by a fixed fallback text for moderation only; the
                // description is sent as the audio transcript.
                moderateContent(
                    ContentModerationInput(
                        contentType = ContentModerationType.LIVE,
                        contentId = streamId,
                        description = title.trim().ifBlank { "\u042d\u0444\u0438\u0440" },
                        audioTranscript = description.trim(),
                        hashtags = hashtags,
                    ),
                )
            }.fold(
                onSuccess = { moderation ->
                    when (moderation) {
                        is ModerateUploadedContentUseCase.Result.Rejected,
                        is ModerateUploadedContentUseCase.Result.Failed -> {
                            // A rejected or failed check stops the start here, shows the
                            // moderation message as an error and never calls startStream.
                            _uiState.update {
                                it.copy(isStarting = false, error = moderation.userMessage, userMessage = null)
                            }
                            return@launch
                        }
                        else -> Unit
                    }
                    val feedVisible = moderation is ModerateUploadedContentUseCase.Result.Approved
                    val moderationStatus = when (moderation) {
                        is ModerateUploadedContentUseCase.Result.Approved -> "approved"
                        is ModerateUploadedContentUseCase.Result.PendingReview -> "pending_review"
                        is ModerateUploadedContentUseCase.Result.Rejected,
                        is ModerateUploadedContentUseCase.Result.Failed,
                        -> "failed"
                    }
                    val startMessage = moderation.userMessage

                    val params = LiveStreamStartParams(
                        streamId = streamId,
                        title = title,
                        description = description,
                        category = _uiState.value.category,
                        hashtags = hashtags,
                        coHostLayoutMode = _uiState.value.coHostLayoutMode,
                        feedEligible = feedVisible,
                        moderationStatus = moderationStatus,
                    )

                    when (val result = repository.startStream(params)) {
                        is AppResult.Success -> {
                            val stream = result.data
                            // Order matters: the category is stored locally and media is started
                            // before the state becomes live, and the observers and timers start
                            // last because their loops check isLive.
                            engagementStore.saveStreamCategory(stream.id, stream.category)
                            webRtcEngine.startHost(stream.id, hostId)
                            _uiState.update {
                                it.copy(
                                    isStarting = false,
                                    isLive = true,
                                    streamId = stream.id,
                                    startedAt = stream.startedAt,
                                    userMessage = startMessage,
                                )
                            }
                            // Each observer adds its job to streamObserverJobs and writes one
                            // field of the state.
                            observeParticipants(stream.id)
                            observeComments(stream.id)
                            observeCoHostRequests(stream.id)
                            observeInteractive(stream.id)
                            observeStreamMeta(stream.id)
                            // This ticker is not kept in a field; it ends on the first tick after
                            // isLive turns false.
                            startElapsedTimer()
                            startDuelTimerWatcher()
                        }
                        is AppResult.Error -> _uiState.update {
                            it.copy(
                                isStarting = false,
                                error = errorFormatter.format(result.exception),
                            )
                        }
                        // Loading is not expected from startStream, so isStarting stays true if it
                        // ever arrives.
                        AppResult.Loading -> Unit
                    }
                },
                onFailure = { error ->
                    _uiState.update {
                        // Thrown errors, including ones from moderation or startStream, clear the
                        // progress message and show a formatted error.
                        it.copy(isStarting = false, error = errorFormatter.format(error), userMessage = null)
                    }
                },
            )
        }
    }

    private fun observeParticipants(streamId: String) {
        streamObserverJobs += viewModelScope.launch {
            repository.observeParticipants(streamId).collect { participants ->
                _uiState.update { it.copy(participants = participants) }
            }
        }
    }

    private fun observeComments(streamId: String) {
        streamObserverJobs += viewModelScope.launch {
            repository.observeComments(streamId).collect { comments ->
                _uiState.update { it.copy(comments = comments) }
            }
        }
    }

    private fun observeCoHostRequests(streamId: String) {
        streamObserverJobs += viewModelScope.launch {
            repository.observeCoHostRequests(streamId).collect { requests ->
                _uiState.update { it.copy(coHostRequests = requests) }
            }
        }
    }

    private fun observeStreamMeta(streamId: String) {
        streamObserverJobs += viewModelScope.launch {
            repository.observeStream(streamId).collect { stream ->
                if (stream == null || !stream.isLive) return@collect
                val previous = _uiState.value.duel
                val next = stream.duel
                _uiState.update { it.copy(duel = next) }

                // A toast appears only when an active duel ends with a winner. Previous
                // active=true followed by next active=false with winnerId "u1" shows it, but a
                // duel that ends with no winnerId does not.
                if (previous?.active == true && next?.active != true && next?.winnerId != null) {
                    showDuelToast(next.winnerId, stream)
                }
            }
        }
    }

    fun startDuelWithCoHost(coHostId: String) {
        // Needs a live stream id and no duel in progress.
        val streamId = _uiState.value.streamId ?: return
        if (_uiState.value.duel?.active == true) return
        // Name and photo come from the co-host's pending request. With no match or a blank name a
        // fixed fallback name is used, and the photo is null.
        val request = _uiState.value.coHostRequests.firstOrNull { it.requesterId == coHostId }
        val coHostName = request?.requesterName
            ?.takeIf { it.isNotBlank() } ?: "\u0421\u043e\u043f\u0435\u0440\u043d\u0438\u043a"
        viewModelScope.launch {
            val photo = request?.requesterPhotoUrl
            // The duel state itself arrives later through observeStreamMeta; this call only sets
            // the start toast or an error.
            when (val result = repository.startDuel(streamId, coHostId, coHostName, photo)) {
                is AppResult.Success -> _uiState.update {
                    it.copy(duelToast = "\u2694 \u0414\u0443\u044d\u043b\u044c \u0441 $coHostName")
                }
                is AppResult.Error -> _uiState.update {
                    it.copy(error = errorFormatter.format(result.exception))
                }
                AppResult.Loading -> Unit
            }
        }
    }

    internal fun showDuelToast(winnerId: String?, stream: LiveStream) {
        val duel = stream.duel ?: return
        // Matches the winner against the host id first, then the challenger id; a null or unknown
        // id gives the fixed draw text.
        val winnerName = when (winnerId) {
            null -> "\u041d\u0438\u0447\u044c\u044f!"
            stream.hostId -> stream.hostDisplayName
            duel.challengerId -> duel.challengerName
            else -> "\u041d\u0438\u0447\u044c\u044f!"
        }
        _uiState.update { it.copy(duelToast = "\ud83c\udfc6 $winnerName") }
    }

    fun dismissDuelToast() {
        _uiState.update { it.copy(duelToast = null) }
    }

    private fun startDuelTimerWatcher() {
        // Cancels any previous watcher so two loops never poll the same duel.
        duelTimerJob?.cancel()
        duelTimerJob = viewModelScope.launch {
            while (isActive && _uiState.value.isLive) {
                val duel = _uiState.value.duel
                // An expired duel without a winner is closed on the server.
                if (duel?.active == true && duel.remainingMs <= 0 && duel.winnerId == null) {
                    // Nothing records that endDuel was sent, so the call repeats every second
                    // until the observed duel is no longer active or has a winner.
                    _uiState.value.streamId?.let { repository.endDuel(it) }
                }
                if (duel?.active == true) {
                    _uiState.update { it.copy(duel = it.duel?.copy(active = true)) }
                }
                delay(1_000)
            }
        }
    }

    private fun observeInteractive(streamId: String) {
        streamObserverJobs += viewModelScope.launch {
            repository.observeInteractiveFeatures(streamId).collect { features ->
                _uiState.update { it.copy(interactiveFeatures = features) }
            }
        }
    }

    fun approveCoHost(requesterId: String) {
        val streamId = _uiState.value.streamId ?: return
        viewModelScope.launch {
            // The result is ignored; the request list updates through observeCoHostRequests.
            repository.respondCoHostRequest(streamId, requesterId, approve = true)
        }
    }

    fun rejectCoHost(requesterId: String) {
        val streamId = _uiState.value.streamId ?: return
        viewModelScope.launch {
            repository.respondCoHostRequest(streamId, requesterId, approve = false)
        }
    }

    fun createPoll(question: String, options: List<String>) {
        val streamId = _uiState.value.streamId ?: return
        viewModelScope.launch {
            // Published features come back to the state through observeInteractive rather than
            // from this call's result.
            repository.publishInteractiveFeature(
                streamId,
                LiveInteractiveFeature.Poll("", question = question, options = options),
            )
        }
    }

    fun createQuiz(question: String, choices: List<String>, correctIndex: Int) {
        val streamId = _uiState.value.streamId ?: return
        viewModelScope.launch {
            repository.publishInteractiveFeature(
                streamId,
                LiveInteractiveFeature.Quiz(
                    "",
                    question = question,
                    choices = choices,
                    correctIndex = correctIndex,
                ),
            )
        }
    }

    fun onCommentDraftChange(value: String) {
        _uiState.update { it.copy(commentDraft = value) }
    }

    fun sendComment() {
        val streamId = _uiState.value.streamId ?: return
        val text = _uiState.value.commentDraft.trim()
        // Blank drafts are dropped, and the isSendingComment flag stops a second send while one is
        // in flight.
        if (text.isBlank() || _uiState.value.isSendingComment) return
        viewModelScope.launch {
            _uiState.update { it.copy(isSendingComment = true) }
            when (val result = repository.sendComment(streamId, text)) {
                is AppResult.Success -> _uiState.update {
                    // The draft is cleared only on success, so the text stays in place after a
                    // failed send.
                    it.copy(commentDraft = "", isSendingComment = false)
                }
                is AppResult.Error -> _uiState.update {
                    it.copy(
                        isSendingComment = false,
                        error = errorFormatter.format(result.exception),
                    )
                }
                AppResult.Loading -> Unit
            }
        }
    }

    private fun startElapsedTimer() {
        viewModelScope.launch {
            while (_uiState.value.isLive) {
                val startedAt = _uiState.value.startedAt
                // A startedAt of 0 means no start time is known yet, so the label is left
                // unchanged. For example, startedAt = now - 65000 gives an elapsed time of 65000
                // ms for formatLiveDurationMs.
                if (startedAt > 0L) {
                    val elapsed = System.currentTimeMillis() - startedAt
                    _uiState.update { it.copy(elapsedLabel = formatLiveDurationMs(elapsed)) }
                }
                delay(1000L)
            }
        }
    }

    fun kickViewer(viewerId: String) {
        val streamId = _uiState.value.streamId ?: return
        // Allows only one kick at a time; kickingUserId marks which participant is busy.
        if (_uiState.value.kickingUserId != null) return
        viewModelScope.launch {
            _uiState.update { it.copy(kickingUserId = viewerId) }
            // The media connection is dropped before the server-side kick. Both results are
            // ignored, and the busy mark is cleared afterwards in either case.
            webRtcEngine.disconnectViewer(viewerId)
            repository.kickViewer(streamId, viewerId)
            _uiState.update { it.copy(kickingUserId = null) }
        }
    }

    fun stopLive() {
        val streamId = _uiState.value.streamId ?: return
        // The isStopping guard ignores repeated taps while teardown is running.
        if (_uiState.value.isStopping) return
        viewModelScope.launch {
            _uiState.update { it.copy(isStopping = true) }
            // Background work is cancelled before media and the server stream are shut down, so
            // late emissions cannot refill the lists that are reset below.
            duelTimerJob?.cancel()
            streamObserverJobs.forEach { it.cancel() }
            streamObserverJobs.clear()
            webRtcEngine.stop()
            repository.endStream(streamId)
            // Title, description, hashtags and category are kept, so the host can go live again
            // with the same details.
            _uiState.update {
                it.copy(
                    isStopping = false,
                    isLive = false,
                    streamId = null,
                    startedAt = 0L,
                    elapsedLabel = "00:00",
                    participants = emptyList(),
                    comments = emptyList(),
                    duel = null,
                    duelToast = null,
                    coHostRequests = emptyList(),
                    showParticipants = false,
                    showCoHostRequests = false,
                    showInteractiveSheet = false,
                )
            }
            // Sent after the reset so that a collector reacting to Finished sees a state that is
            // no longer live.
            _events.emit(GoLiveEvent.Finished)
        }
    }

    fun switchCamera() {
        webRtcEngine.switchCamera()
    }

    fun eglContext(): EglBase.Context? = webRtcEngine.eglContext()

    @OptIn(DelicateCoroutinesApi::class)
    override fun onCleared() {
        // Only a stream that is still live is torn down here; after stopLive, isLive is already
        // false and nothing is repeated.
        if (_uiState.value.isLive) {
            val streamId = _uiState.value.streamId
            webRtcEngine.stop()
            if (streamId != null) {
                // viewModelScope is already being cancelled during onCleared, so the server call
                // to end the stream is launched in GlobalScope to let it finish.
                GlobalScope.launch {
                    repository.endStream(streamId)
                }
            }
        }
        super.onCleared()
    }
}
