/*
 * Runs a vertically paged feed of live streams. The repository's active-stream list is kept in
 * rawStreams and ranked into uiState.streams by publishRanked. onPageChanged connects the visible
 * page to the single viewing session in sessionManager, and the session's flows fill pageState.
 * The ViewModel also handles likes, follows, duel cheers and gifts, comments, polls, questions and
 * the co-host request and join flow. isScreenActive is the shared gate: onScreenEntered must set
 * it before publishRanked can open page 0 on its own, and onScreenLeft, releaseForGoLive and
 * onCleared clear it.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.webrtc.EglBase
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.reels.data.algorithm.LiveFeedRanker
import tj.stud.gapzan.feature.reels.data.local.LiveEngagementLocalStore
import tj.stud.gapzan.feature.reels.data.session.LiveStreamSessionManager
import tj.stud.gapzan.feature.reels.domain.cohost.CoHostRequestStatus
import tj.stud.gapzan.feature.reels.domain.model.LiveCategory
import tj.stud.gapzan.feature.reels.domain.model.LiveStream
import tj.stud.gapzan.feature.reels.domain.repository.LiveStreamsRepository

/**
 * The state is split in two: uiState holds feed-wide state such as the ranked list, category,
 * current page, co-host status and toast, and pageState mirrors the stream currently bound in the
 * session.
 */
@Suppress("CyclomaticComplexityMethod", "TooManyFunctions")
@HiltViewModel
class LiveFeedViewModel @Inject constructor(
    private val repository: LiveStreamsRepository,
    private val engagementStore: LiveEngagementLocalStore,
    private val sessionManager: LiveStreamSessionManager,
    private val errorFormatter: UserFacingErrorFormatter,
) : ViewModel() {
    /**
     * Feed-level state; screens read it only through uiState, and showToast writes its toast here.
     */
    internal val _uiState = MutableStateFlow(LiveFeedUiState())
    val uiState: StateFlow<LiveFeedUiState> = _uiState.asStateFlow()

    /**
     * Same empty shape that updatePageFromSession restores when the session stream becomes null,
     * except that the connection fields are kept there.
     */
    internal val _pageState = MutableStateFlow(
        LivePageUiState(
            stream = null,
            hostLevel = null,
            remoteVideoTrack = null,
            isConnecting = false,
            comments = emptyList(),
            isLiked = false,
            isFollowing = false,
            displayLikeCount = 0,
        ),
    )
    val pageState: StateFlow<LivePageUiState> = _pageState.asStateFlow()

    /**
     * There is no replay, so an event emitted while nothing collects is dropped; the one-slot
     * buffer lets emit continue without waiting on a slow collector while the slot is free.
     */
    private val _events = MutableSharedFlow<LiveFeedEvent>(extraBufferCapacity = 1)
    val events: SharedFlow<LiveFeedEvent> = _events.asSharedFlow()

    /**
     * Last unranked list from the repository, kept so a category change, screen entry or tab entry
     * can re-rank without fetching again.
     */
    internal var rawStreams: List<LiveStream> = emptyList()
    /**
     * Only while this is true can onPageChanged activate a session and can streamEnded reach the
     * UI as StreamEnded.
     */
    private var isScreenActive = false
    private var watchTicker: Job? = null
    /**
     * Duel state from the previous session update, so that the start toast fires once on the
     * inactive-to-active edge and not on every update.
     */
    private var wasDuelActive = false

    init {
        // Each of these collectors lives as long as viewModelScope; this one re-ranks on every
        // repository emission.
        viewModelScope.launch {
            repository.observeActiveStreams().collect { streams ->
                rawStreams = streams
                publishRanked()
            }
        }
        viewModelScope.launch {
            sessionManager.stream.collect { stream ->
                updatePageFromSession(stream)
            }
        }
        viewModelScope.launch {
            sessionManager.comments.collect { comments ->
                _pageState.update { it.copy(comments = comments) }
            }
        }
        viewModelScope.launch {
            sessionManager.remoteVideoTrack.collect { track ->
                _pageState.update { it.copy(remoteVideoTrack = track) }
            }
        }
        viewModelScope.launch {
            sessionManager.isConnecting.collect { connecting ->
                _pageState.update { it.copy(isConnecting = connecting) }
            }
        }
        viewModelScope.launch {
            sessionManager.wasKicked.collect { kicked ->
                if (kicked) _events.emit(LiveFeedEvent.Kicked)
            }
        }
        viewModelScope.launch {
            sessionManager.coHostVideoTracks.collect { tracks ->
                _pageState.update { it.copy(coHostVideoTracks = tracks) }
            }
        }
        viewModelScope.launch {
            sessionManager.interactiveFeatures.collect { features ->
                _pageState.update { it.copy(interactiveFeatures = features) }
            }
        }
        viewModelScope.launch {
            // A null status is skipped, so the last known co-host status stays in place.
            sessionManager.myCoHostStatus.collect { status ->
                if (status != null) {
                    _uiState.update { it.copy(coHostStatus = status) }
                }
            }
        }
        viewModelScope.launch {
            // The active stream id is saved as pendingCoHostStreamId before the UI is told to open
            // the broadcast, so beginCoHostConnection can still find the stream.
            sessionManager.coHostLaunchPending.collect { pending ->
                if (pending != null) {
                    val streamId = sessionManager.activeStreamId()
                    if (streamId != null) {
                        _uiState.update { it.copy(pendingCoHostStreamId = streamId) }
                    }
                    _events.emit(LiveFeedEvent.OpenCoHostBroadcast)
                }
            }
        }
        viewModelScope.launch {
            // If co-hosting stops while the status is still CONNECTING, it falls back to APPROVED
            // and the pending id is cleared, so a later requestCoHost goes straight to
            // triggerCoHostJoin.
            sessionManager.isCoHosting.collect { hosting ->
                if (!hosting && _uiState.value.coHostStatus == CoHostRequestStatus.CONNECTING) {
                    _uiState.update {
                        it.copy(
                            coHostStatus = CoHostRequestStatus.APPROVED,
                            pendingCoHostStreamId = null,
                        )
                    }
                }
            }
        }
        viewModelScope.launch {
            sessionManager.isCoHosting.collect(CoHostingCollector(this@LiveFeedViewModel))
        }
        viewModelScope.launch {
            sessionManager.localVideoTrack.collect(SecondaryTrackCollector(this@LiveFeedViewModel))
        }
        viewModelScope.launch {
            // Every non-null local track emits CoHostJoined, including a new track for a
            // connection that is already up.
            sessionManager.localVideoTrack.collect { track ->
                if (track != null) {
                    _events.emit(LiveFeedEvent.CoHostJoined)
                }
            }
        }
        viewModelScope.launch {
            // A rejection resets the status to IDLE, which lets requestCoHost send a fresh
            // request.
            sessionManager.coHostRejected.collect {
                _uiState.update { it.copy(coHostStatus = CoHostRequestStatus.IDLE) }
                showToast("Ведущий отклонил запрос")
            }
        }
        viewModelScope.launch {
            // An end reported after the user has left the screen is ignored.
            sessionManager.streamEnded.collect { ended ->
                if (ended && isScreenActive) {
                    _events.emit(LiveFeedEvent.StreamEnded)
                }
            }
        }
    }

    /**
     * The flag is set first because publishRanked only opens page 0 on its own while the screen is
     * active.
     */
    fun onScreenEntered() {
        isScreenActive = true
        publishRanked()
    }

    /**
     * Stops the experience ticker and deactivates the session, so no page stays connected after
     * leaving.
     */
    fun onScreenLeft() {
        isScreenActive = false
        watchTicker?.cancel()
        watchTicker = null
        sessionManager.deactivate()
    }

    fun onTabEntered() {
        publishRanked()
    }

    fun selectCategory(category: LiveCategory) {
        _uiState.update { it.copy(selectedCategory = category) }
        publishRanked()
    }

    /**
     * Does nothing if the screen is inactive, the index is out of range, or the stream is hosted
     * by the current user; in that last case currentPage stays unchanged.
     */
    fun onPageChanged(index: Int) {
        if (!isScreenActive) return
        val streams = _uiState.value.streams
        if (index !in streams.indices) return
        val userId = repository.getCurrentUserId()
        val stream = streams[index]
        if (userId != null && stream.hostId == userId) return

        val previousIndex = _uiState.value.currentPage
        // Credit goes to the page being left, and only when the page really changes. For example,
        // moving from 0 to 1 records the watch time of stream 0 and gives its host 2 experience
        // before the session is activated for stream 1.
        if (previousIndex != index && previousIndex in streams.indices) {
            val previous = streams[previousIndex]
            engagementStore.recordWatch(previous.id, sessionManager.watchDurationMs())
            engagementStore.addHostExperience(previous.hostId, EXPERIENCE_PER_VIEW)
        }
        _uiState.update { it.copy(currentPage = index) }
        sessionManager.activate(streams[index].id)
        prefetchNext(index)
        startWatchTicker(streams[index])
    }

    /**
     * wasLiked joins the server flag with the local store and sets the request direction. On
     * success the local like is toggled, host experience and the burst counter grow only when
     * going to liked, and page values come from the returned stream.
     */
    fun toggleLike() {
        val stream = _pageState.value.stream ?: return
        val wasLiked = stream.isLikedByMe || engagementStore.isLiked(stream.id)
        viewModelScope.launch {
            when (val result = repository.toggleStreamLike(stream.id, wasLiked)) {
                is AppResult.Success -> {
                    engagementStore.toggleLike(stream.id)
                    if (!wasLiked) {
                        engagementStore.addHostExperience(stream.hostId, EXPERIENCE_PER_LIKE)
                        _uiState.update { it.copy(likeBurstCount = it.likeBurstCount + 1) }
                    }
                    _uiState.update {
                        it.copy(likedStreamIds = engagementStore.userSignals(repository.getCurrentUserId()).likedStreamIds)
                    }
                    _pageState.update {
                        it.copy(
                            stream = result.data,
                            isLiked = result.data.isLikedByMe,
                            displayLikeCount = result.data.likeCount,
                        )
                    }
                }
                is AppResult.Error -> showToast(errorFormatter.format(result.exception))
                is AppResult.Loading -> Unit
            }
        }
    }

    /**
     * Follows are kept only in engagementStore, with no repository call; the toast shows only when
     * the toggle ends in following.
     */
    fun toggleFollow() {
        val stream = _pageState.value.stream ?: return
        val following = engagementStore.toggleFollow(stream.hostId)
        _uiState.update {
            it.copy(followingHostIds = engagementStore.userSignals(repository.getCurrentUserId()).followingHostIds)
        }
        _pageState.update { it.copy(isFollowing = following) }
        if (following) showToast("Подписка оформлена")
    }

    fun openGiftSheet(forHost: Boolean = true) {
        _uiState.update { it.copy(showGiftSheet = true, giftForHost = forHost) }
    }

    /**
     * Needs an active session and an active duel; true sends the cheer to the host side, and the
     * returned stream replaces both stream and duel on the page.
     */
    fun cheerDuelHost() {
        val streamId = sessionManager.activeStreamId() ?: return
        val duel = _pageState.value.duel ?: return
        if (!duel.active) return
        viewModelScope.launch {
            when (val result = repository.addDuelCheer(streamId, true)) {
                is AppResult.Success -> {
                    _pageState.update {
                        it.copy(
                            stream = result.data,
                            duel = result.data.duel,
                        )
                    }
                    _uiState.update { it.copy(likeBurstCount = it.likeBurstCount + 1) }
                }
                is AppResult.Error -> showToast(errorFormatter.format(result.exception))
                is AppResult.Loading -> Unit
            }
        }
    }

    /**
     * Same as cheerDuelHost, but false sends the cheer to the challenger side.
     */
    fun cheerDuelChallenger() {
        val streamId = sessionManager.activeStreamId() ?: return
        val duel = _pageState.value.duel ?: return
        if (!duel.active) return
        viewModelScope.launch {
            when (val result = repository.addDuelCheer(streamId, false)) {
                is AppResult.Success -> {
                    _pageState.update {
                        it.copy(
                            stream = result.data,
                            duel = result.data.duel,
                        )
                    }
                    _uiState.update { it.copy(likeBurstCount = it.likeBurstCount + 1) }
                }
                is AppResult.Error -> showToast(errorFormatter.format(result.exception))
                is AppResult.Loading -> Unit
            }
        }
    }

    /**
     * The target side is the giftForHost flag set by openGiftSheet. The toast shows ten times the
     * points, so 5 points reads "+50", and the sheet closes only on success.
     */
    fun sendDuelGift(points: Int) {
        val streamId = sessionManager.activeStreamId() ?: return
        val duel = _pageState.value.duel ?: return
        if (!duel.active) return
        val forHost = _uiState.value.giftForHost
        viewModelScope.launch {
            when (val result = repository.addDuelGiftPoints(streamId, forHost, points)) {
                is AppResult.Success -> {
                    _pageState.update {
                        it.copy(
                            stream = result.data,
                            duel = result.data.duel,
                        )
                    }
                    closeGiftSheet()
                    showToast("Подарок отправлен (+${points * 10})")
                }
                is AppResult.Error -> showToast(errorFormatter.format(result.exception))
                is AppResult.Loading -> Unit
            }
        }
    }

    fun closeGiftSheet() {
        _uiState.update { it.copy(showGiftSheet = false) }
    }

    fun toggleCommentsExpanded() {
        _uiState.update { it.copy(showCommentsExpanded = !it.showCommentsExpanded) }
    }

    fun onCommentDraftChange(value: String) {
        _uiState.update { it.copy(commentDraft = value) }
    }

    /**
     * The trimmed draft is sent, and blank drafts or a send already in progress are ignored. On
     * success the draft clears and the host gets 3 experience; on error the draft stays so the
     * user can retry.
     */
    fun sendComment() {
        val streamId = sessionManager.activeStreamId() ?: return
        val draft = _uiState.value.commentDraft.trim()
        if (draft.isBlank() || _uiState.value.isSendingComment) return
        viewModelScope.launch {
            _uiState.update { it.copy(isSendingComment = true) }
            when (val result = sessionManager.sendComment(streamId, draft)) {
                is AppResult.Success -> {
                    engagementStore.recordComment(streamId)
                    _pageState.value.stream?.hostId?.let { hostId ->
                        engagementStore.addHostExperience(hostId, EXPERIENCE_PER_COMMENT)
                    }
                    _uiState.update { it.copy(commentDraft = "", isSendingComment = false) }
                }
                is AppResult.Error -> {
                    _uiState.update {
                        it.copy(
                            isSendingComment = false,
                            toastMessage = errorFormatter.format(result.exception),
                        )
                    }
                }
                is AppResult.Loading -> Unit
            }
        }
    }

    /**
     * Only marks the user as approved for the active stream and does not connect; the actual start
     * is beginCoHostConnection.
     */
    fun triggerCoHostJoin() {
        val streamId = sessionManager.activeStreamId() ?: return
        if (sessionManager.isCoHosting.value) return
        _uiState.update {
            it.copy(
                coHostStatus = CoHostRequestStatus.APPROVED,
                pendingCoHostStreamId = streamId,
            )
        }
    }

    /**
     * Uses the pending id saved by the launch-pending collector, or the active stream. Pending
     * markers are cleared before starting, exceptions from startCoHost are caught, and success is
     * judged by isCoHosting rather than by whether an exception was thrown.
     */
    fun beginCoHostConnection() {
        val streamId = _uiState.value.pendingCoHostStreamId
            ?: sessionManager.activeStreamId()
            ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(pendingCoHostStreamId = null) }
            sessionManager.clearCoHostLaunchPending()
            val error = runCatching { sessionManager.startCoHost(streamId) }.exceptionOrNull()
            if (sessionManager.isCoHosting.value) {
                _uiState.update { it.copy(coHostStatus = CoHostRequestStatus.APPROVED) }
                showToast("Вы вышли в эфир")
            } else {
                // The status is left at APPROVED even on failure, so pressing join again skips a
                // new request.
                _uiState.update { it.copy(coHostStatus = CoHostRequestStatus.APPROVED) }
                showToast(
                    error?.let { errorFormatter.format(it) }
                        ?: "Не удалось подключиться — нажмите «Войти» ещё раз",
                )
            }
        }
    }

    /**
     * The status stays APPROVED and the pending launch is cleared, so the join can be retried
     * after permissions are granted.
     */
    fun onCoHostPermissionDenied() {
        _uiState.update {
            it.copy(
                coHostStatus = CoHostRequestStatus.APPROVED,
                pendingCoHostStreamId = null,
            )
        }
        sessionManager.clearCoHostLaunchPending()
        showToast("Нужны камера и микрофон. Нажмите «Войти» снова")
    }

    /**
     * PENDING ignores the call and APPROVED goes straight to triggerCoHostJoin. Any other status
     * sends a request; the status is set to PENDING before the network call and goes back to IDLE
     * if the call fails.
     */
    fun requestCoHost() {
        val streamId = sessionManager.activeStreamId() ?: return
        if (sessionManager.isCoHosting.value) return
        when (_uiState.value.coHostStatus) {
            CoHostRequestStatus.PENDING -> return
            CoHostRequestStatus.APPROVED -> {
                triggerCoHostJoin()
                return
            }
            else -> Unit
        }
        viewModelScope.launch {
            _uiState.update { it.copy(coHostStatus = CoHostRequestStatus.PENDING) }
            when (val result = repository.requestCoHost(streamId)) {
                is AppResult.Success -> showToast("Запрос отправлен ведущему")
                is AppResult.Error -> {
                    _uiState.update { it.copy(coHostStatus = CoHostRequestStatus.IDLE) }
                    showToast(errorFormatter.format(result.exception))
                }
                is AppResult.Loading -> Unit
            }
        }
    }

    fun votePoll(featureId: String, optionIndex: Int) {
        val streamId = sessionManager.activeStreamId() ?: return
        viewModelScope.launch {
            sessionManager.votePoll(streamId, featureId, optionIndex)
        }
    }

    fun submitQuestion(text: String) {
        val streamId = sessionManager.activeStreamId() ?: return
        viewModelScope.launch {
            when (val result = sessionManager.submitQuestion(streamId, text)) {
                is AppResult.Success -> showToast("Вопрос отправлен")
                is AppResult.Error -> showToast(errorFormatter.format(result.exception))
                is AppResult.Loading -> Unit
            }
        }
    }

    /**
     * Returns an empty string when no stream is bound.
     */
    fun shareStream(): String {
        val stream = _pageState.value.stream ?: return ""
        return "GapZan Live: ${stream.title} — ${stream.hostDisplayName}"
    }

    fun dismissToast() {
        _uiState.update { it.copy(toastMessage = null) }
    }

    fun eglContext(): EglBase.Context? = sessionManager.eglContext()

    /**
     * FOR_YOU is treated as having no category. It is replaced by the category stored locally for
     * the stream, and if none is stored FOR_YOU is kept.
     */
    internal fun enrichStream(stream: LiveStream): LiveStream {
        val category = stream.category.takeIf { it != LiveCategory.FOR_YOU }
            ?: engagementStore.streamCategory(stream.id)
            ?: stream.category
        return stream.copy(category = category)
    }

    /**
     * Ranks rawStreams with the selected category and the user's local signals. The same signals
     * are copied into likedStreamIds and followingHostIds, so they match the order just computed.
     */
    internal fun publishRanked() {
        val userId = repository.getCurrentUserId()
        val signals = engagementStore.userSignals(userId)
        val ranked = LiveFeedRanker.rank(
            rawStreams,
            _uiState.value.selectedCategory,
            signals,
        )
        _uiState.update {
            it.copy(
                streams = ranked,
                isLoading = false,
                emptyMessage = if (ranked.isEmpty()) {
                    "Сейчас нет активных эфиров"
                } else {
                    null
                },
                likedStreamIds = signals.likedStreamIds,
                followingHostIds = signals.followingHostIds,
            )
        }
        // Opens the first page only when nothing is active yet, so re-ranking while watching does
        // not switch the stream.
        if (isScreenActive && ranked.isNotEmpty() && sessionManager.activeStreamId() == null) {
            onPageChanged(0)
        }
    }

    /**
     * Fetches the next stream ahead of time; the result is discarded and failures are caught.
     */
    private fun prefetchNext(index: Int) {
        val streams = _uiState.value.streams
        val next = index + 1
        if (next !in streams.indices) return
        viewModelScope.launch {
            runCatching { repository.getStream(streams[next].id) }
        }
    }

    /**
     * Cancels any earlier ticker so only one runs at a time. While the page stays open, its host
     * gains 1 experience every 15 seconds, so a 60-second watch adds 4.
     */
    private fun startWatchTicker(stream: LiveStream) {
        watchTicker?.cancel()
        watchTicker = viewModelScope.launch {
            while (isActive) {
                delay(15.seconds)
                engagementStore.addHostExperience(stream.hostId, EXPERIENCE_PER_WATCH_TICK)
            }
        }
    }

    /**
     * A null stream resets the page but keeps isConnecting and remoteVideoTrack, because those
     * come from their own session flows.
     */
    internal fun updatePageFromSession(stream: LiveStream?) {
        val current = _pageState.value
        if (stream == null) {
            _pageState.value = LivePageUiState(
                stream = null,
                hostLevel = null,
                isConnecting = current.isConnecting,
                remoteVideoTrack = current.remoteVideoTrack,
                comments = emptyList(),
                isLiked = false,
                isFollowing = false,
                displayLikeCount = 0,
            )
            return
        }
        // Enrichment runs first, so the page, host level and duel all use the resolved category.
        val enriched = enrichStream(stream)
        refreshPageEngagement(enriched)
        val duelActive = enriched.duel?.active == true
        if (duelActive && !wasDuelActive) {
            showToast("⚔ Дуэль началась!")
        }
        wasDuelActive = duelActive
        _pageState.update {
            it.copy(
                stream = enriched,
                hostLevel = engagementStore.hostLevel(enriched.hostId),
                duel = enriched.duel,
            )
        }
    }

    /**
     * The like state joins the server flag with local likes, so a like saved only on this device
     * still shows as liked.
     */
    private fun refreshPageEngagement(stream: LiveStream) {
        _pageState.update {
            it.copy(
                isLiked = stream.isLikedByMe || engagementStore.isLiked(stream.id),
                isFollowing = engagementStore.isFollowing(stream.hostId),
                displayLikeCount = stream.likeCount,
            )
        }
    }

    internal fun showToast(message: String) {
        _uiState.update { it.copy(toastMessage = message) }
    }

    /**
     * Works like onScreenLeft, but releases the viewing session instead of deactivating it.
     */
    fun releaseForGoLive() {
        isScreenActive = false
        watchTicker?.cancel()
        watchTicker = null
        sessionManager.releaseViewingSession()
    }

    override fun onCleared() {
        isScreenActive = false
        sessionManager.deactivate()
        super.onCleared()
    }

    /**
     * Experience points added to a host per page view, per 15-second watch tick, per like and per
     * comment.
     */
    private companion object {
        const val EXPERIENCE_PER_VIEW = 2
        const val EXPERIENCE_PER_WATCH_TICK = 1
        const val EXPERIENCE_PER_LIKE = 1
        const val EXPERIENCE_PER_COMMENT = 3
    }
}
