/*
 * Drives a reels feed screen. It loads the feed as one large page and starts the pager at a random
 * reel, and it reports each reel view at most once for the ViewModel's lifetime. It also handles
 * likes, deletion, sharing, follow state and a comments sheet. All screen data sits in one
 * ReelsUiState inside a StateFlow and is changed only through update, while one-off navigation and
 * share requests go out on a separate SharedFlow. Likes and comments are applied optimistically,
 * then replaced by the server result or rolled back on error, and a comment is sent only after
 * moderation approves it or holds it for review.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import kotlin.random.Random
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.data.follow.QuickFollowCoordinator
import tj.stud.gapzan.core.data.moderation.ModerateUploadedContentUseCase
import tj.stud.gapzan.core.domain.moderation.CommentModerationIds
import tj.stud.gapzan.core.domain.moderation.ContentModerationInput
import tj.stud.gapzan.core.domain.moderation.ContentModerationType
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.reels.domain.model.Reel
import tj.stud.gapzan.feature.reels.domain.model.ReelComment
import tj.stud.gapzan.feature.reels.domain.repository.ReelsRepository
import tj.stud.gapzan.feature.reels.domain.usecase.AddReelCommentUseCase
import tj.stud.gapzan.feature.reels.domain.usecase.DeleteReelUseCase
import tj.stud.gapzan.feature.reels.domain.usecase.GetReelCommentsUseCase
import tj.stud.gapzan.feature.reels.domain.usecase.GetReelsPageUseCase
import tj.stud.gapzan.feature.reels.domain.usecase.IncrementReelViewUseCase
import tj.stud.gapzan.feature.reels.domain.usecase.ToggleReelLikeUseCase

@HiltViewModel
class ReelsViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    private val getReelsPageUseCase: GetReelsPageUseCase,
    private val toggleReelLikeUseCase: ToggleReelLikeUseCase,
    private val incrementReelViewUseCase: IncrementReelViewUseCase,
    private val getReelCommentsUseCase: GetReelCommentsUseCase,
    private val addReelCommentUseCase: AddReelCommentUseCase,
    private val deleteReelUseCase: DeleteReelUseCase,
    private val reelsRepository: ReelsRepository,
    private val quickFollowCoordinator: QuickFollowCoordinator,
    private val moderateContent: ModerateUploadedContentUseCase,
) : ViewModel() {

    /**
     * Read once at construction; isOwnReel and showFollowBadge use this snapshot, while
     * onSendComment asks the repository again for the optimistic comment's author.
     */
    private val currentUserId: String? = reelsRepository.getCurrentUserId()

    private val _uiState = MutableStateFlow(ReelsUiState())
    val uiState: StateFlow<ReelsUiState> = _uiState.asStateFlow()

    /**
     * The eight-slot extra buffer lets the tryEmit calls in onCreateClick and onShareClick succeed
     * without suspending. With no replay, an event emitted while nothing collects is not kept for
     * a later collector.
     */
    private val _events = MutableSharedFlow<ReelsEvent>(extraBufferCapacity = 8)
    val events: SharedFlow<ReelsEvent> = _events.asSharedFlow()

    /**
     * Counts onTabEntered calls so the first entry, already covered by the load started in init,
     * can be skipped.
     */
    private var tabVisitCount = 0
    /**
     * Ids whose view has already been reported. The set is never cleared, so reshuffles and
     * reloads do not report the same reel twice.
     */
    private val viewedReelIds = mutableSetOf<String>()

    init {
        // The user id is stored before loadInitial runs so the first emitted state already carries
        // it.
        _uiState.update { it.copy(currentUserId = currentUserId) }
        loadInitial()
        // Both collectors mirror the coordinator's follow sets into the UI state and run until
        // viewModelScope is cancelled.
        viewModelScope.launch {
            quickFollowCoordinator.followingIds.collect { ids ->
                _uiState.update { it.copy(followingUserIds = ids) }
            }
        }
        viewModelScope.launch {
            quickFollowCoordinator.loadingIds.collect { ids ->
                _uiState.update { it.copy(followLoadingUserIds = ids) }
            }
        }
    }

    fun onTabEntered() {
        // First call: count becomes 1 and the method returns. On a later call, a non-empty list is
        // reshuffled, and an empty list is reloaded unless a load is already in progress.
        tabVisitCount++
        if (tabVisitCount <= 1) return
        if (_uiState.value.reels.isNotEmpty()) {
            reshuffleFeed()
        } else if (!_uiState.value.isLoading) {
            loadInitial()
        }
    }

    fun reshuffleFeed() {
        // Refetches without touching isLoading, so the current reels stay on screen. applyFeed is
        // called without markLoadingDone and keeps the existing flag.
        viewModelScope.launch {
            _uiState.update { it.copy(errorMessage = null) }
            when (val result = getReelsPageUseCase(
                GetReelsPageUseCase.Params(pageSize = ALL_REELS_PAGE_SIZE),
            )) {
                is AppResult.Success -> applyFeed(result.data.reels)
                is AppResult.Error -> _uiState.update {
                    it.copy(errorMessage = errorFormatter.format(result.exception))
                }
                AppResult.Loading -> Unit
            }
        }
    }

    fun prependReel(reel: Reel) {
        // A reel whose id is already in the list is ignored. Otherwise it goes to the front, and
        // any loading or error state is cleared so it shows even after a failed load.
        _uiState.update { state ->
            if (state.reels.any { it.id == reel.id }) return@update state
            state.copy(
                reels = listOf(reel) + state.reels,
                isLoading = false,
                errorMessage = null,
            )
        }
    }

    fun loadInitial() {
        viewModelScope.launch {
            // The loading flag is raised only when there is nothing to show yet, so a reload over
            // existing reels keeps them visible.
            _uiState.update { it.copy(isLoading = it.reels.isEmpty(), errorMessage = null) }
            when (val result = getReelsPageUseCase(
                GetReelsPageUseCase.Params(pageSize = ALL_REELS_PAGE_SIZE),
            )) {
                is AppResult.Success -> applyFeed(result.data.reels, markLoadingDone = true)
                is AppResult.Error -> _uiState.update {
                    it.copy(isLoading = false, errorMessage = errorFormatter.format(result.exception))
                }
                // A Loading result is treated as finished so the spinner cannot stay on.
                AppResult.Loading -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    fun onPageChanged(reelIndex: Int) {
        // The page is stored first. An index with no reel returns after that without tracking a
        // view or asking for follow status.
        _uiState.update { it.copy(currentPage = reelIndex) }
        val reel = _uiState.value.reels.getOrNull(reelIndex) ?: return
        trackView(reel.id)
        viewModelScope.launch {
            // Asks the coordinator for the author's follow status each time a page becomes
            // current.
            quickFollowCoordinator.ensureStatus(reel.authorId)
        }
    }

    private fun applyFeed(reels: List<Reel>, markLoadingDone: Boolean = false) {
        // The start index is computed once, outside update, so currentPage, pagerStartIndex and
        // the tracked view all use the same value.
        val start = randomStartIndex(reels.size)
        // Replaces the whole list and sets hasMore to true. feedSessionKey grows by one on every
        // applied feed, even an identical one, so each load gets a distinct key.
        _uiState.update {
            it.copy(
                reels = reels,
                isLoading = if (markLoadingDone) false else it.isLoading,
                hasMore = true,
                currentPage = start,
                feedSessionKey = it.feedSessionKey + 1L,
                pagerStartIndex = start,
            )
        }
        // The starting reel's view is reported here. For an empty list, getOrNull(0) is null and
        // nothing is tracked.
        reels.getOrNull(start)?.let { trackView(it.id) }
        viewModelScope.launch {
            // Requests follow status for every author in the new feed in one call.
            quickFollowCoordinator.ensureStatuses(reels.map { it.authorId })
        }
    }

    // Each feed load starts at a random position in the list.
    private fun randomStartIndex(size: Int): Int {
        // Sizes 0 and 1 both start at index 0. For size 5, nextInt returns 0 to 4.
        if (size <= 1) return 0
        return Random.nextInt(size)
    }

    private fun trackView(reelId: String) {
        // add returns false for an id already present, so only the first call per reel launches
        // the increment.
        if (!viewedReelIds.add(reelId)) return
        viewModelScope.launch { incrementReelViewUseCase(reelId) }
    }

    fun onLikeClick(reelId: String) {
        // The reel found here is both the base of the optimistic copy and the value restored on
        // error.
        val reel = _uiState.value.reels.find { it.id == reelId } ?: return
        val wasLiked = reel.isLikedByMe
        val optimistic = reel.copy(
            isLikedByMe = !wasLiked,
            likeCount = (reel.likeCount + if (wasLiked) -1 else 1).coerceAtLeast(0),
        )
        _uiState.update { state ->
            state.copy(reels = state.reels.map { if (it.id == reelId) optimistic else it })
        }
        viewModelScope.launch {
            // The use case receives the state before the click, not the optimistic one.
            when (val result = toggleReelLikeUseCase(
                ToggleReelLikeUseCase.Params(reelId, wasLiked),
            )) {
                is AppResult.Success -> {
                    val confirmed = result.data
                    // The server's reel replaces the optimistic one, matched by the returned id.
                    _uiState.update { state ->
                        state.copy(reels = state.reels.map { if (it.id == confirmed.id) confirmed else it })
                    }
                }
                is AppResult.Error -> _uiState.update { state ->
                    state.copy(
                        reels = state.reels.map { if (it.id == reelId) reel else it },
                        errorMessage = errorFormatter.format(result.exception),
                    )
                }
                AppResult.Loading -> Unit
            }
        }
    }

    fun onCreateClick() {
        // tryEmit does not suspend. It can fail only when eight events are already buffered and
        // unconsumed.
        _events.tryEmit(ReelsEvent.NavigateToCreate)
    }

    fun onEditReelClick(reelId: String) {
        viewModelScope.launch {
            // emit suspends inside the coroutine until the buffer has room, so this event is not
            // dropped the way a failed tryEmit would be.
            _events.emit(ReelsEvent.NavigateToEdit(reelId))
        }
    }

    fun onDeleteReelClick(reelId: String) {
        // Only records which reel the confirmation dialog is about. Nothing is deleted until
        // confirmDeleteReel.
        _uiState.update { it.copy(reelIdPendingDelete = reelId) }
    }

    fun dismissDeleteDialog() {
        _uiState.update { it.copy(reelIdPendingDelete = null) }
    }

    fun confirmDeleteReel() {
        // Without a pending id, for example after dismissDeleteDialog, confirming does nothing.
        val reelId = _uiState.value.reelIdPendingDelete ?: return
        viewModelScope.launch {
            // The dialog is closed before the request, so it does not wait on the network.
            _uiState.update { it.copy(reelIdPendingDelete = null) }
            when (val result = deleteReelUseCase(reelId)) {
                is AppResult.Success -> _uiState.update { state ->
                    state.copy(reels = state.reels.filter { it.id != reelId })
                }
                is AppResult.Error -> _uiState.update {
                    it.copy(errorMessage = errorFormatter.format(result.exception))
                }
                AppResult.Loading -> Unit
            }
        }
    }

    /**
     * A signed-out user, with a null id, owns no reel.
     */
    fun isOwnReel(reel: Reel): Boolean =
        currentUserId != null && reel.authorId == currentUserId

    fun showFollowBadge(authorId: String): Boolean =
        quickFollowCoordinator.showFollowBadge(authorId, currentUserId)

    fun isFollowLoading(authorId: String): Boolean =
        quickFollowCoordinator.isLoading(authorId)

    fun followAuthor(authorId: String) {
        // Blank author ids are ignored. A failed follow shows a fixed message rather than a
        // formatted exception.
        if (authorId.isBlank()) return
        viewModelScope.launch {
            val ok = quickFollowCoordinator.follow(authorId)
            if (!ok) {
                _uiState.update { it.copy(errorMessage = "Could not follow") }
            }
        }
    }

    fun onShareClick(reel: Reel) {
        // Produces the display name, then ": caption" only when the caption is not blank, then a
        // newline and the video URL.
        val text = buildString {
            append(reel.authorDisplayName)
            if (reel.caption.isNotBlank()) {
                append(": ")
                append(reel.caption)
            }
            append("\n")
            append(reel.videoUrl)
        }
        _events.tryEmit(ReelsEvent.Share(text))
    }

    fun onCommentClick(reelId: String) {
        // Opening the sheet starts it loading and clears any draft left from another reel.
        _uiState.update {
            it.copy(
                commentsSheet = ReelCommentsSheetState(reelId = reelId, isLoading = true),
                commentDraft = "",
            )
        }
        viewModelScope.launch {
            when (val result = getReelCommentsUseCase(reelId)) {
                is AppResult.Success -> _uiState.update { state ->
                    if (state.commentsSheet?.reelId != reelId) return@update state
                    state.copy(
                        commentsSheet = state.commentsSheet?.copy(
                            comments = result.data,
                            isLoading = false,
                        ),
                    )
                }
                is AppResult.Error -> _uiState.update { state ->
                    state.copy(
                        errorMessage = errorFormatter.format(result.exception),
                        commentsSheet = state.commentsSheet?.let {
                            // The error is always shown, but the loading flag is cleared only on
                            // the sheet that made the request.
                            if (it.reelId == reelId) it.copy(isLoading = false) else it
                        },
                    )
                }
                AppResult.Loading -> Unit
            }
        }
    }

    fun onDismissComments() {
        _uiState.update { it.copy(commentsSheet = null, commentDraft = "") }
    }

    fun onCommentDraftChange(text: String) {
        _uiState.update { it.copy(commentDraft = text) }
    }

    fun onSendComment() {
        val sheet = _uiState.value.commentsSheet ?: return
        val body = _uiState.value.commentDraft.trim()
        // Stops when no sheet is open, when the trimmed draft is empty, or while a send is in
        // progress.
        if (body.isBlank() || _uiState.value.isSendingComment) return

        viewModelScope.launch {
            _uiState.update { it.copy(isSendingComment = true, errorMessage = null) }
            // One client-generated id is used both for the moderation content id and for the saved
            // comment, so the two refer to the same comment.
            val commentId = UUID.randomUUID().toString()
            // An exception from moderation clears the sending flag, shows the formatted error and
            // stops; the draft is kept.
            val moderation = runCatching {
                moderateContent(
                    ContentModerationInput(
                        contentType = ContentModerationType.COMMENT,
                        contentId = CommentModerationIds.reels(sheet.reelId, commentId),
                        description = body,
                    ),
                )
            }.getOrElse { e ->
                _uiState.update {
                    it.copy(
                        isSendingComment = false,
                        errorMessage = errorFormatter.format(e),
                    )
                }
                return@launch
            }

            // Rejected and Failed both stop with moderation's own message, leaving the draft in
            // place for editing.
            when (moderation) {
                is ModerateUploadedContentUseCase.Result.Rejected,
                is ModerateUploadedContentUseCase.Result.Failed,
                -> {
                    _uiState.update {
                        it.copy(isSendingComment = false, errorMessage = moderation.userMessage)
                    }
                    return@launch
                }
                else -> Unit
            }

            // Approved comments are saved as visible to others and PendingReview ones as hidden.
            // The Rejected and Failed branch exists because the when must be exhaustive, and the
            // return above already handles those results.
            val isVisibleToOthers = when (moderation) {
                is ModerateUploadedContentUseCase.Result.Approved -> true
                is ModerateUploadedContentUseCase.Result.PendingReview -> false
                is ModerateUploadedContentUseCase.Result.Rejected,
                is ModerateUploadedContentUseCase.Result.Failed,
                -> return@launch
            }

            // Shown immediately under a temporary id, swapped for the saved comment on success.
            val optimisticId = "pending-$commentId"
            // The placeholder has an empty display name and a local timestamp until the saved
            // comment replaces it.
            val optimistic = ReelComment(
                id = optimisticId,
                reelId = sheet.reelId,
                authorId = reelsRepository.getCurrentUserId().orEmpty(),
                authorDisplayName = "",
                authorPhotoUrl = null,
                content = body,
                createdAt = System.currentTimeMillis(),
            )
            // The draft is cleared, the reel's count rises by one and the placeholder is appended.
            // isSendingComment stays true until the write finishes.
            _uiState.update { state ->
                state.copy(
                    commentDraft = "",
                    isSendingComment = true,
                    reels = state.reels.map {
                        if (it.id == sheet.reelId) it.copy(commentCount = it.commentCount + 1) else it
                    },
                    commentsSheet = state.commentsSheet?.copy(
                        comments = state.commentsSheet.comments + optimistic,
                    ),
                )
            }

            when (val result = addReelCommentUseCase(
                AddReelCommentUseCase.Params(
                    reelId = sheet.reelId,
                    content = body,
                    commentId = commentId,
                    visible = isVisibleToOthers,
                ),
            )) {
                is AppResult.Success -> {
                    // The count is reread from the repository instead of keeping the local +1, so
                    // comments from others are included.
                    val freshCount = reelsRepository.getReelCommentCount(sheet.reelId)
                    _uiState.update { state ->
                        state.copy(
                            isSendingComment = false,
                            reels = state.reels.map {
                                if (it.id == sheet.reelId) it.copy(commentCount = freshCount) else it
                            },
                            commentsSheet = state.commentsSheet?.copy(
                                comments = state.commentsSheet.comments.map { comment ->
                                    if (comment.id == optimisticId) result.data else comment
                                },
                            ),
                        )
                    }
                }
                is AppResult.Error -> {
                    // Undoes the optimistic step: the count drops by one, floored at zero, and the
                    // placeholder is removed by its pending id.
                    _uiState.update { state ->
                        state.copy(
                            isSendingComment = false,
                            errorMessage = errorFormatter.format(result.exception),
                            reels = state.reels.map {
                                if (it.id == sheet.reelId) {
                                    it.copy(commentCount = (it.commentCount - 1).coerceAtLeast(0))
                                } else {
                                    it
                                }
                            },
                            commentsSheet = state.commentsSheet?.copy(
                                comments = state.commentsSheet.comments.filter { comment ->
                                    comment.id != optimisticId
                                },
                            ),
                        )
                    }
                }
                // A Loading result only clears the sending flag. The placeholder comment and the
                // raised count stay.
                AppResult.Loading -> _uiState.update { it.copy(isSendingComment = false) }
            }
        }
    }

    private companion object {
        /**
         * Every feed request asks for this many reels, so the whole feed normally arrives as a
         * single page.
         */
        const val ALL_REELS_PAGE_SIZE = 10_000
    }
}
