/*
 * Holds the feed screen's state in one StateFlow and sends one-off navigation through a
 * SharedFlow. Pages of posts come from the page use case. Each page is keyed by a cursor field
 * that refresh resets and loadMore advances, and a mismatch between them lets a stale page be
 * dropped. Like, bookmark and delete results are merged into the post list by post id, and
 * failures land in errorMessage. Follow state is owned by the coordinator: its flows are mirrored
 * into the UI state, and each loaded page asks it for that page's author statuses.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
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
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.socialfeed.domain.model.Post
import tj.stud.gapzan.feature.socialfeed.domain.usecase.DeletePostUseCase
import tj.stud.gapzan.feature.socialfeed.domain.usecase.GetFeedComposerUserUseCase
import tj.stud.gapzan.feature.socialfeed.domain.usecase.GetFeedPageUseCase
import tj.stud.gapzan.feature.socialfeed.domain.usecase.ToggleBookmarkUseCase
import tj.stud.gapzan.feature.socialfeed.domain.usecase.ToggleLikeUseCase

/**
 * Lists feed posts, drives composer/engagement actions, and
 * tracks follow state for post authors.
 */
@HiltViewModel
class FeedViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    private val getFeedPageUseCase: GetFeedPageUseCase,
    private val getFeedComposerUserUseCase: GetFeedComposerUserUseCase,
    private val toggleLikeUseCase: ToggleLikeUseCase,
    private val toggleBookmarkUseCase: ToggleBookmarkUseCase,
    private val deletePostUseCase: DeletePostUseCase,
    private val quickFollowCoordinator: QuickFollowCoordinator
) : ViewModel() {

    /**
     * Every change goes through update, so coroutines that finish in any order each apply their
     * change to the latest state rather than overwriting one another's.
     */
    private val _uiState = MutableStateFlow(value = FeedUiState())
    val uiState: StateFlow<FeedUiState> = _uiState.asStateFlow()

    /**
     * With no replay and no buffer, an event emitted while nothing collects is lost, and emit
     * suspends until the current collectors take it.
     */
    private val _events = MutableSharedFlow<FeedEvent>()
    val events = _events.asSharedFlow()

    /**
     * Holds the id of the last document of the most recent page. It is null before the first page
     * succeeds and while a refresh runs, and loadMore does nothing then.
     */
    private var lastCursor: String? = null

    init {
        loadComposerUser()
        refresh()
        // These two collectors run for the life of the ViewModel and copy the coordinator's id
        // sets into the state, so the UI re-renders when a follow starts, finishes or changes.
        viewModelScope.launch {
            quickFollowCoordinator.followingIds.collect { ids ->
                _uiState.update { it.copy(followingIds = ids) }
            }
        }
        viewModelScope.launch {
            quickFollowCoordinator.loadingIds.collect { ids ->
                _uiState.update { it.copy(loadingIds = ids) }
            }
        }
    }

    private fun loadComposerUser() {
        viewModelScope.launch {
            // Only success changes the state; on any other result the current user fields keep the
            // values they already had.
            when (val result = getFeedComposerUserUseCase()) {
                is AppResult.Success -> _uiState.update { state ->
                    state.copy(
                        currentUserId = result.data.userId,
                        currentUserPhotoUrl = result.data.photoUrl,
                        currentUserDisplayName = result.data.displayName
                    )
                }

                else -> Unit
            }
        }
    }

    /**
     * Reloads the composer user too, then fetches the first page without a cursor and replaces the
     * whole post list with it.
     */
    fun refresh() {
        loadComposerUser()
        viewModelScope.launch {
            // isLoading is set only when there are no posts yet, so a refresh over an existing
            // list shows just the refreshing indicator and keeps the old posts visible.
            _uiState.update {
                it.copy(
                    isLoading = it.posts.isEmpty(),
                    isRefreshing = true,
                    errorMessage = null
                )
            }
            // Clearing the cursor before the request lets an in-flight loadMore detect that it was
            // overtaken. If it held "p20", it now sees null or the new page's last id, and it
            // drops its result.
            lastCursor = null

            val result = getFeedPageUseCase(GetFeedPageUseCase.Params())

            when (result) {
                is AppResult.Success -> {
                    lastCursor = result.data.lastDocumentId
                    _uiState.update {
                        it.copy(
                            posts = result.data.posts,
                            isLoading = false,
                            isRefreshing = false,
                            hasMore = result.data.hasMore
                        )
                    }
                    // The prefetch runs in its own coroutine, so the list appears without waiting
                    // for follow statuses.
                    prefetchFollowStatuses(result.data.posts)
                }

                is AppResult.Error -> {
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            isRefreshing = false,
                            errorMessage = errorFormatter.format(result.exception)
                        )
                    }
                }

                else -> _uiState.update {
                    // Any other AppResult case only clears both indicators and leaves posts and
                    // errorMessage as they were.
                    it.copy(isLoading = false, isRefreshing = false)
                }
            }
        }
    }

    fun loadMore() {
        // There is nothing to continue from before the first page loads or during a refresh.
        val cursor = lastCursor ?: return
        val state = _uiState.value

        // These checks run before launch, so a call after the last page, or while isLoadingMore is
        // already set, does nothing.
        if (state.isLoadingMore || !state.hasMore) return

        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingMore = true) }

            val result = getFeedPageUseCase(GetFeedPageUseCase.Params(cursorPostId = cursor))

            when (result) {
                is AppResult.Success -> {
                    // A refresh that started after this request has replaced the cursor, so this
                    // page no longer continues the list.
                    if (lastCursor != cursor) {
                        _uiState.update { it.copy(isLoadingMore = false) }
                        return@launch
                    }
                    lastCursor = result.data.lastDocumentId
                    // New posts are appended in the order returned, and ids already in the list
                    // are not removed.
                    _uiState.update {
                        it.copy(
                            posts = it.posts + result.data.posts,
                            isLoadingMore = false,
                            hasMore = result.data.hasMore
                        )
                    }
                    prefetchFollowStatuses(result.data.posts)
                }

                is AppResult.Error -> {
                    // On error the cursor and hasMore stay unchanged, so calling loadMore again
                    // requests the same page.
                    _uiState.update {
                        it.copy(
                            isLoadingMore = false,
                            errorMessage = errorFormatter.format(result.exception)
                        )
                    }
                }

                else -> _uiState.update { it.copy(isLoadingMore = false) }
            }
        }
    }

    fun onLikeClick(post: Post) {
        viewModelScope.launch {
            // The current flag comes from the post object the UI passed in, so a tap on an
            // outdated copy sends its old flag to the use case.
            val result = toggleLikeUseCase(
                ToggleLikeUseCase.Params(
                    postId = post.id,
                    currentlyLiked = post.isLikedByMe
                )
            )

            when (result) {
                is AppResult.Success -> {
                    val updatedPost = result.data
                    // The returned post replaces the entry with the same id. If that post was
                    // removed in the meantime, map matches nothing and the list stays the same.
                    _uiState.update { state ->
                        state.copy(
                            posts = state.posts.map { existingPost ->
                                if (existingPost.id == updatedPost.id) {
                                    updatedPost
                                } else {
                                    existingPost
                                }
                            }
                        )
                    }
                }

                is AppResult.Error -> {
                    _uiState.update {
                        it.copy(errorMessage = errorFormatter.format(result.exception))
                    }
                }

                else -> Unit
            }
        }
    }

    /**
     * Navigation goes out as events rather than as state, so it fires once and does not re-run
     * when the state is collected again.
     */
    fun onCreatePostClick() {
        viewModelScope.launch {
            _events.emit(FeedEvent.NavigateToCreatePost)
        }
    }

    fun onCommentClick(postId: String) {
        viewModelScope.launch {
            _events.emit(FeedEvent.NavigateToComments(postId))
        }
    }

    fun onEditPostClick(postId: String) {
        viewModelScope.launch {
            _events.emit(FeedEvent.NavigateToEditPost(postId))
        }
    }

    /**
     * Deletion takes two steps: this stores the id that drives the confirm dialog, and
     * confirmDeletePost reads it back.
     */
    fun onDeletePostClick(postId: String) {
        _uiState.update { it.copy(postIdPendingDelete = postId) }
    }

    fun dismissDeleteDialog() {
        _uiState.update { it.copy(postIdPendingDelete = null) }
    }

    fun confirmDeletePost() {
        // Returns when no post is pending confirmation.
        val postId = _uiState.value.postIdPendingDelete ?: return

        viewModelScope.launch {
            // The pending id is cleared before the request, so the dialog closes at once whatever
            // the result.
            _uiState.update { it.copy(postIdPendingDelete = null) }
            when (val result = deletePostUseCase(postId)) {
                is AppResult.Success -> {
                    // On success the post is removed locally by id instead of reloading the page;
                    // on error the list is left as it was.
                    _uiState.update { state ->
                        state.copy(posts = state.posts.filter { it.id != postId })
                    }
                }

                is AppResult.Error -> {
                    _uiState.update {
                        it.copy(errorMessage = errorFormatter.format(result.exception))
                    }
                }

                else -> Unit
            }
        }
    }

    /**
     * Uses the same merge-by-id flow as onLikeClick, driven by isSavedByMe and the bookmark use
     * case.
     */
    fun onBookmarkClick(post: Post) {
        viewModelScope.launch {
            val result = toggleBookmarkUseCase(
                ToggleBookmarkUseCase.Params(
                    postId = post.id,
                    currentlySaved = post.isSavedByMe
                )
            )

            when (result) {
                is AppResult.Success -> {
                    val updatedPost = result.data
                    _uiState.update { state ->
                        state.copy(
                            posts = state.posts.map { existingPost ->
                                if (existingPost.id == updatedPost.id) {
                                    updatedPost
                                } else {
                                    existingPost
                                }
                            }
                        )
                    }
                }

                is AppResult.Error -> {
                    _uiState.update {
                        it.copy(errorMessage = errorFormatter.format(result.exception))
                    }
                }

                else -> Unit
            }
        }
    }

    /**
     * Reads currentUserId from the state, so the answer can change once the composer user has
     * loaded.
     */
    fun showFollowBadge(authorId: String): Boolean =
        quickFollowCoordinator.showFollowBadge(
            userId = authorId,
            currentUserId = _uiState.value.currentUserId
        )

    fun isFollowLoading(authorId: String): Boolean =
        quickFollowCoordinator.isLoading(authorId)

    fun followAuthor(authorId: String) {
        // Blank ids return before any coroutine starts or any coordinator call is made.
        if (authorId.isBlank()) return
        viewModelScope.launch {
            // The coordinator reports failure as false, and that is shown with a fixed message
            // instead of going through the formatter.
            if (!quickFollowCoordinator.follow(authorId)) {
                _uiState.update { it.copy(errorMessage = "Could not follow") }
            }
        }
    }

    /**
     * Passes every author id of the page in post order, repeated ids included; which statuses get
     * fetched is left to the coordinator.
     */
    private fun prefetchFollowStatuses(posts: List<Post>) {
        viewModelScope.launch {
            quickFollowCoordinator.ensureStatuses(posts.map { it.authorId })
        }
    }
}
