/*
 * Shows a full-screen feed of short videos from a view model's UI state, with loading, empty and
 * error states, a delete-confirmation dialog and a comments sheet. State comes in through uiState,
 * user actions go back as view model calls, and one-off navigation and share events arrive on a
 * separate events stream that is collected once. The pager repeats the reel list many times and
 * maps each page back to a reel with a modulo. Each page keeps its own playback position, duration
 * and scrub state. While the user drags the progress ring, progress reports from the player do not
 * overwrite the chosen seek target.
 */
package tj.stud.gapzan.feature.reels.presentation.screen

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.feature.reels.R
import tj.stud.gapzan.feature.reels.domain.model.Reel
import tj.stud.gapzan.feature.reels.presentation.components.ReelCommentsSheet
import tj.stud.gapzan.feature.reels.presentation.components.ReelDjProgressRing
import tj.stud.gapzan.feature.reels.presentation.components.ReelGradientOverlays
import tj.stud.gapzan.feature.reels.presentation.components.ReelVideoPlayer
import tj.stud.gapzan.feature.reels.presentation.components.ReelsEmptyState
import tj.stud.gapzan.feature.reels.presentation.components.ReelsLoadingOverlay
import tj.stud.gapzan.feature.reels.presentation.components.ReelsTopBar
import tj.stud.gapzan.feature.reels.presentation.components.TikTokReelBottomInfo
import tj.stud.gapzan.feature.reels.presentation.components.TikTokReelSideActions
import tj.stud.gapzan.feature.reels.presentation.viewmodel.ReelsEvent
import tj.stud.gapzan.feature.reels.presentation.viewmodel.ReelsViewModel

/**
 * Loading takes priority over the empty and feed branches. The top bar, snackbar, dialog and
 * comments sheet are layered around whichever branch is shown.
 */
@Composable
fun ReelsScreen(
    onNavigateToCreate: () -> Unit,
    onNavigateToEdit: (String) -> Unit,
    onNavigateToLive: () -> Unit,
    onNavigateToProfile: (String) -> Unit = {},
    viewModel: ReelsViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so the
    // screen does not take state updates in the background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // The labels are resolved once here and passed down as plain strings. shareLabel is also
    // needed inside the event collector, which cannot call stringResource itself.
    val likeLabel = stringResource(R.string.reels_like)
    val shareLabel = stringResource(R.string.reels_share)
    val commentsLabel = stringResource(R.string.reels_comments)
    val viewsLabel = stringResource(R.string.reels_views)
    val createLabel = stringResource(R.string.reels_create_short)
    val createContentDescription = stringResource(R.string.reels_create)
    // An error message takes precedence over the generic empty text, so a failed load with no
    // reels shows the error in the empty state as well as in the snackbar.
    val emptyMessage = uiState.errorMessage ?: stringResource(R.string.reels_empty)
    val snackbarHostState = remember { SnackbarHostState() }

    // The effect restarts only when errorMessage changes. Each new non-null message shows one
    // snackbar, and the same message set again does not show it twice.
    LaunchedEffect(uiState.errorMessage) {
        uiState.errorMessage?.let { snackbarHostState.showSnackbar(it) }
    }

    // The dialog stays up as long as reelIdPendingDelete is non-null. Both confirm and dismiss go
    // to the view model, and only a change to that field closes the dialog.
    uiState.reelIdPendingDelete?.let {
        AlertDialog(
            onDismissRequest = viewModel::dismissDeleteDialog,
            confirmButton = {
                TextButton(onClick = viewModel::confirmDeleteReel) {
                    Text(stringResource(R.string.reels_delete_confirm))
                }
            },
            dismissButton = {
                TextButton(onClick = viewModel::dismissDeleteDialog) {
                    Text(stringResource(R.string.reels_delete_cancel))
                }
            },
            title = { Text(stringResource(R.string.reels_delete_title)) },
            text = { Text(stringResource(R.string.reels_delete_message)) },
        )
    }

    // Keyed on Unit, so the collector starts once when the screen enters composition and is not
    // restarted by recomposition.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                is ReelsEvent.NavigateToCreate -> onNavigateToCreate()
                is ReelsEvent.NavigateToEdit -> onNavigateToEdit(event.reelId)
                is ReelsEvent.Share -> {
                    // ACTION_SEND with a text/plain type and the text in EXTRA_TEXT lets any app
                    // that accepts shared text receive it.
                    val intent = Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, event.text)
                    }
                    // Opens a system chooser titled with the share label, for the plain share text.
                    context.startActivity(Intent.createChooser(intent, shareLabel))
                }
            }
        }
    }

    // Children are drawn in order, so the top bar added after the pager sits above the video.
    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier.align(Alignment.TopCenter).statusBarsPadding(),
        )
        // The empty state is reached only when loading has finished and the list has no reels. The
        // else branch therefore always has at least one reel, which keeps the modulo below from
        // dividing by zero.
        when {
            uiState.isLoading -> ReelsLoadingOverlay()
            uiState.reels.isEmpty() -> {
                ReelsEmptyState(
                    message = emptyMessage,
                    onCreateClick = viewModel::onCreateClick,
                    createLabel = createLabel,
                    createContentDescription = createContentDescription,
                    modifier = Modifier.align(Alignment.Center),
                )
            }
            else -> {
                val reels = uiState.reels
                // rememberPagerState reads initialPage only when the state is first created.
                // Changing feedSessionKey drops the pager and everything remembered inside this
                // block, so a new pager starts at the current pagerStartIndex.
                key(uiState.feedSessionKey) {
                    // The feed is repeated so the pager can keep scrolling in a loop.
                    val loopPageCount = reels.size * 1000
                    // pagerStartIndex is taken as a page in the looped range, not as an index into
                    // reels.
                    val pagerState = rememberPagerState(
                        initialPage = uiState.pagerStartIndex,
                        pageCount = { loopPageCount },
                    )

                    // snapshotFlow emits the current page at once and then again on each change.
                    // The view model only ever receives an index inside the reel list. The effect
                    // restarts if the pager or the list size changes.
                    LaunchedEffect(pagerState, reels.size) {
                        snapshotFlow { pagerState.currentPage }.collect { page ->
                            viewModel.onPageChanged(page % reels.size)
                        }
                    }

                    // beyondViewportPageCount = 1 also composes one page on each side of the
                    // visible one, so the next video's page already exists before it is swiped in.
                    VerticalPager(
                        state = pagerState,
                        modifier = Modifier.fillMaxSize(),
                        beyondViewportPageCount = 1,
                    ) { page ->
                        val reel = reels[page % reels.size]
                        // isActive is true only for the pager's current page, so neighbouring
                        // pages get their player with isActive false. The follow badge and
                        // follow-loading flags are read from the view model per author on each
                        // composition.
                        TikTokReelPage(
                            reel = reel,
                            isActive = pagerState.currentPage == page,
                            isOwnReel = viewModel.isOwnReel(reel),
                            commentCount = reel.commentCount,
                            likeLabel = likeLabel,
                            viewsLabel = viewsLabel,
                            commentsLabel = commentsLabel,
                            shareLabel = shareLabel,
                            onLikeClick = { viewModel.onLikeClick(reel.id) },
                            onCommentClick = { viewModel.onCommentClick(reel.id) },
                            onShareClick = { viewModel.onShareClick(reel) },
                            onEditClick = { viewModel.onEditReelClick(reel.id) },
                            onDeleteClick = { viewModel.onDeleteReelClick(reel.id) },
                            onAuthorClick = onNavigateToProfile,
                            showFollowBadge = viewModel.showFollowBadge(reel.authorId),
                            isFollowLoading = viewModel.isFollowLoading(reel.authorId),
                            onFollowClick = viewModel::followAuthor,
                        )
                    }
                }
            }
        }

        // The top bar is hidden while loading and shown over both the empty state and the feed.
        if (!uiState.isLoading) {
            ReelsTopBar(
                onNavigateToLive = onNavigateToLive,
                onCreateClick = viewModel::onCreateClick,
                createLabel = createLabel,
                createContentDescription = createContentDescription,
                modifier = Modifier.align(Alignment.TopCenter).statusBarsPadding(),
            )
        }
    }

    // The sheet sits outside the Box and appears whenever commentsSheet is non-null. Its comments
    // and loading flag come from the sheet, while the draft and sending flag come from the
    // top-level state. Blank author ids are not passed on to profile navigation.
    uiState.commentsSheet?.let { sheet ->
        ReelCommentsSheet(
            comments = sheet.comments,
            isLoading = sheet.isLoading,
            draft = uiState.commentDraft,
            isSending = uiState.isSendingComment,
            onDraftChange = viewModel::onCommentDraftChange,
            onSend = viewModel::onSendComment,
            onDismiss = viewModel::onDismissComments,
            onCommentAuthorClick = { authorId ->
                if (authorId.isNotBlank()) onNavigateToProfile(authorId)
            },
        )
    }
}

/**
 * Renders one reel page with the video player, overlays, side actions, bottom info, and a progress
 * ring that is shown only on the active page.
 */
@Composable
internal fun TikTokReelPage(
    reel: Reel,
    isActive: Boolean,
    isOwnReel: Boolean,
    commentCount: Int,
    likeLabel: String,
    viewsLabel: String,
    commentsLabel: String,
    shareLabel: String,
    onLikeClick: () -> Unit,
    onCommentClick: () -> Unit,
    onShareClick: () -> Unit,
    onEditClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onAuthorClick: (String) -> Unit = {},
    showFollowBadge: Boolean = false,
    isFollowLoading: Boolean = false,
    onFollowClick: (String) -> Unit = {},
) {
    // Keyed on reel.id, so when a page slot shows a different reel, its position, duration and
    // scrub state start from zero again.
    var playbackPositionMs by remember(reel.id) { mutableLongStateOf(0L) }
    var playbackDurationMs by remember(reel.id) { mutableLongStateOf(0L) }
    var isScrubbing by remember(reel.id) { mutableStateOf(false) }
    var pendingSeekMs by remember(reel.id) { mutableStateOf<Long?>(null) }

    // While scrubbing, the ring shows the pending seek target, or the last position if no target
    // has been set yet. For example, if the video is playing at 12000 ms and the user drags to
    // 30000 ms, the ring shows 30000 even while the player still reports 12500.
    val displayPositionMs = if (isScrubbing) pendingSeekMs ?: playbackPositionMs else playbackPositionMs

    Box(modifier = Modifier.fillMaxSize()) {
        // The player receives the pending seek and the scrub flag, and clears pendingSeekMs
        // through onPendingSeekConsumed once it has used it.
        ReelVideoPlayer(
            videoUrl = reel.videoUrl,
            isActive = isActive,
            modifier = Modifier.fillMaxSize(),
            isScrubbing = isScrubbing,
            pendingSeekMs = pendingSeekMs,
            onPendingSeekConsumed = { pendingSeekMs = null },
            onPlaybackProgress = { positionMs, durationMs ->
                if (!isScrubbing) {
                    // The position is ignored during a scrub so the ring does not jump back to the
                    // player's old position under the user's finger. The duration is always
                    // updated.
                    playbackPositionMs = positionMs
                }
                playbackDurationMs = durationMs
            },
        )

        ReelGradientOverlays()

        TikTokReelSideActions(
            reel = reel,
            commentCount = commentCount,
            likeLabel = likeLabel,
            viewsLabel = viewsLabel,
            commentsLabel = commentsLabel,
            shareLabel = shareLabel,
            onLikeClick = onLikeClick,
            onCommentClick = onCommentClick,
            onShareClick = onShareClick,
            isOwnReel = isOwnReel,
            onEditClick = onEditClick,
            onDeleteClick = onDeleteClick,
            onAuthorClick = { if (reel.authorId.isNotBlank()) onAuthorClick(reel.authorId) },
            onFollowClick = { onFollowClick(reel.authorId) },
            showFollowBadge = showFollowBadge,
            isFollowLoading = isFollowLoading,
            modifier = Modifier.align(Alignment.CenterEnd),
        )

        // The ring appears only on the active page and only after the player has reported a
        // positive duration.
        if (isActive && playbackDurationMs > 0L) {
            // onSeek sets both pendingSeekMs and playbackPositionMs to the target. When a scrub
            // ends, pendingSeekMs is cleared, and the display falls back to playbackPositionMs,
            // which already holds the target until the next progress report.
            ReelDjProgressRing(
                positionMs = displayPositionMs,
                durationMs = playbackDurationMs,
                onSeek = { seekMs ->
                    pendingSeekMs = seekMs
                    playbackPositionMs = seekMs
                },
                onScrubbingChange = { scrubbing ->
                    isScrubbing = scrubbing
                    if (!scrubbing) pendingSeekMs = null
                },
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 6.dp, bottom = 6.dp),
            )
        }

        // The same blank-id guard as in the side actions keeps a tap on a reel without an author
        // from reaching profile navigation.
        TikTokReelBottomInfo(
            reel = reel,
            onAuthorClick = { if (reel.authorId.isNotBlank()) onAuthorClick(reel.authorId) },
            modifier = Modifier.align(Alignment.BottomStart),
        )
    }
}
