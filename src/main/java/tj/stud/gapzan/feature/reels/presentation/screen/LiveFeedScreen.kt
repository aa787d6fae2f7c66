/*
 * Runs the live feed: a black screen showing a spinner, an empty message or a vertical pager of
 * streams, with a top bar, category chips and a snackbar laid on top. It reads two flows: uiState
 * for the feed as a whole (stream list, page, drafts, sheets, co-host status) and pageState for
 * the single stream being watched. Only the pager page whose stream id matches pageState.stream
 * renders the full LiveFeedPageContent. The view model is told when the screen is entered and
 * left, and every settled page is reported to it. A pending co-host stream id passes through a
 * permission check to beginCoHostConnection. One-off events open go-live or raise the kicked and
 * ended dialogs.
 */
package tj.stud.gapzan.feature.reels.presentation.screen

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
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
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.feature.reels.R
import tj.stud.gapzan.feature.reels.presentation.components.ReelsLiveBadge
import tj.stud.gapzan.feature.reels.presentation.components.gift.GiftBottomSheetColumnContent
import tj.stud.gapzan.feature.reels.presentation.components.livefeed.LiveCategoryBar
import tj.stud.gapzan.feature.reels.presentation.components.livefeed.LiveFeedPageContent
import tj.stud.gapzan.feature.reels.presentation.viewmodel.LiveFeedEvent
import tj.stud.gapzan.feature.reels.presentation.viewmodel.LiveFeedViewModel

/**
 * The live feed: category chips over a vertical pager of the ranked live streams. The page in view
 * is watched through the shared session; the others stay black until they are swiped in.
 */
@Composable
fun LiveFeedScreen(
    onGoLive: () -> Unit,
    onBack: () -> Unit,
    viewModel: LiveFeedViewModel = hiltViewModel(),
) {
    // Feed-wide state: list, loading, selected category, current page, sheets, comment draft and
    // co-host status.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // State of the stream being watched: the stream, its video tracks, comments, likes, duel and
    // interactive features.
    val pageState by viewModel.pageState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Remembered so a snackbar that is showing or queued survives recomposition.
    val snackbar = remember { SnackbarHostState() }
    // The dialog flags live only in this composition and are set by events. They are held with
    // remember, not rememberSaveable, so they do not survive a configuration change.
    var showKickedDialog by remember { mutableStateOf(false) }
    var showEndedDialog by remember { mutableStateOf(false) }

    // The feed is active while this screen is composed; leaving it ends the watch session.
    DisposableEffect(viewModel) {
        // Keyed on the view model, so enter runs once per instance and leave runs when the screen
        // leaves composition.
        viewModel.onScreenEntered()
        onDispose { viewModel.onScreenLeft() }
    }

    // Joining as co-host needs the camera and the microphone; a denial leaves the request approved
    // so the join can be tried again.
    val coHostPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { grants ->
        if (grants.isNotEmpty() && grants.values.all { it }) {
            // Both permissions were granted in the system dialog.
            viewModel.beginCoHostConnection()
        } else {
            // This branch also runs when the grant map is empty, as it can be after a cancelled
            // request. Without the isNotEmpty check, all on an empty map would be true and the
            // join would start.
            viewModel.onCoHostPermissionDenied()
        }
    }

    // A pending co-host stream id (set on the host's approval or on a tap once approved) starts the
    // join; beginCoHostConnection clears it.
    LaunchedEffect(uiState.pendingCoHostStreamId) {
        // The effect reruns on every change of the id, including back to null after the join
        // clears it, so null must do nothing.
        if (uiState.pendingCoHostStreamId == null) return@LaunchedEffect
        // Both permissions are checked first, so the system dialog appears only when at least one
        // is missing.
        val granted = listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
        if (granted) {
            viewModel.beginCoHostConnection()
        } else {
            // The answer arrives in the launcher's callback above, which either joins or reports
            // the denial.
            coHostPermissionLauncher.launch(arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO))
        }
    }

    // One collector for the view model's lifetime in this composition, turning one-off events into
    // navigation or dialog flags.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            when (event) {
                // Opening go-live from an event uses the same callback as the top bar's go-live
                // button.
                LiveFeedEvent.OpenGoLive -> onGoLive()
                LiveFeedEvent.Kicked -> showKickedDialog = true
                LiveFeedEvent.StreamEnded -> showEndedDialog = true
                // The join itself is driven by pendingCoHostStreamId above.
                LiveFeedEvent.OpenCoHostBroadcast, LiveFeedEvent.CoHostJoined -> Unit
            }
        }
    }

    // showSnackbar suspends until the snackbar is gone, and only then is the message cleared. A
    // new message cancels this run, and the new run clears that one in turn.
    LaunchedEffect(uiState.toastMessage) {
        uiState.toastMessage?.let {
            snackbar.showSnackbar(it)
            viewModel.dismissToast()
        }
    }

    // Shown after a Kicked event; OK and any outside dismissal only clear the flag.
    if (showKickedDialog) {
        AlertDialog(
            onDismissRequest = { showKickedDialog = false },
            confirmButton = {
                TextButton(onClick = { showKickedDialog = false }) { Text(stringResource(R.string.live_ok)) }
            },
            title = { Text(stringResource(R.string.live_kicked_title)) },
            text = { Text(stringResource(R.string.live_kicked_message)) },
        )
    }

    // Shown after a StreamEnded event; it closes the same way as the kicked dialog.
    if (showEndedDialog) {
        AlertDialog(
            onDismissRequest = { showEndedDialog = false },
            confirmButton = {
                TextButton(onClick = { showEndedDialog = false }) { Text(stringResource(R.string.live_ok)) }
            },
            title = { Text(stringResource(R.string.live_ended_title)) },
            text = { Text(stringResource(R.string.live_ended_message)) },
        )
    }

    // The sheet reads the duel from the watched stream. duelActive is true only when a duel exists
    // and is active, and missing host or challenger names become empty strings. Picking a
    // recipient calls openGiftSheet again, just like the host and challenger gift buttons do.
    if (uiState.showGiftSheet) {
        val duel = pageState.duel
        ModalBottomSheet(onDismissRequest = viewModel::closeGiftSheet) {
            GiftBottomSheetColumnContent(
                duelActive = duel?.active == true,
                hostName = pageState.stream?.hostDisplayName.orEmpty(),
                challengerName = duel?.challengerName.orEmpty(),
                giftForHost = uiState.giftForHost,
                onSelectRecipient = viewModel::openGiftSheet,
                onSendDuelGift = viewModel::sendDuelGift,
                onDismiss = viewModel::closeGiftSheet,
            )
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
    ) {
        val streams = uiState.streams
        when {
            // Loading is checked before emptiness, so a list that is still loading never shows the
            // empty text.
            uiState.isLoading -> CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = Color.White,
            )
            // A message from the view model takes precedence over the default empty text.
            streams.isEmpty() -> Text(
                text = uiState.emptyMessage ?: stringResource(R.string.live_empty),
                modifier = Modifier.align(Alignment.Center),
                color = Color.White.copy(alpha = 0.8f),
            )
            else -> {
                // Reached only with at least one stream, so the upper bound is never negative.
                // coerceIn guards a stored page past the end: currentPage 5 with 3 streams starts
                // at page 2.
                val pagerState = rememberPagerState(
                    initialPage = uiState.currentPage.coerceIn(0, streams.size - 1),
                    pageCount = { streams.size },
                )
                // Each settled page activates its stream; the view model ignores the own stream.
                LaunchedEffect(pagerState) {
                    // snapshotFlow emits the starting page at once and then only on changes, so
                    // the first stream activates without a swipe.
                    snapshotFlow { pagerState.currentPage }.collect { page -> viewModel.onPageChanged(page) }
                }
                // Pages are matched to the watched stream by id, not by index, so a page shows
                // live content only once the view model has switched to its stream.
                VerticalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
                    if (streams[page].id == pageState.stream?.id) {
                        // Every interaction on the active page goes back to the view model.
                        // eglContext() is called on each recomposition of this page.
                        LiveFeedPageContent(
                            stream = pageState.stream,
                            hostLevel = pageState.hostLevel,
                            remoteVideoTrack = pageState.remoteVideoTrack,
                            coHostLocalVideoTrack = pageState.coHostLocalVideoTrack,
                            isCoHosting = pageState.isCoHosting,
                            eglContext = viewModel.eglContext(),
                            isConnecting = pageState.isConnecting,
                            comments = pageState.comments,
                            isLiked = pageState.isLiked,
                            isFollowing = pageState.isFollowing,
                            displayLikeCount = pageState.displayLikeCount,
                            showCommentsExpanded = uiState.showCommentsExpanded,
                            commentDraft = uiState.commentDraft,
                            isSendingComment = uiState.isSendingComment,
                            likeBurstCount = uiState.likeBurstCount,
                            onLike = viewModel::toggleLike,
                            onGift = { viewModel.openGiftSheet() },
                            onComments = viewModel::toggleCommentsExpanded,
                            onFollow = viewModel::toggleFollow,
                            onShare = {
                                val intent = Intent(Intent.ACTION_SEND).apply {
                                    // Shared as plain text built by shareStream, through a chooser
                                    // with no title.
                                    type = "text/plain"
                                    putExtra(Intent.EXTRA_TEXT, viewModel.shareStream())
                                }
                                context.startActivity(Intent.createChooser(intent, null))
                            },
                            onCoHostRequest = viewModel::requestCoHost,
                            coHostStatus = uiState.coHostStatus,
                            coHostVideoTracks = pageState.coHostVideoTracks,
                            duel = pageState.duel,
                            onCheerHost = viewModel::cheerDuelHost,
                            onCheerChallenger = viewModel::cheerDuelChallenger,
                            onGiftHost = { viewModel.openGiftSheet(forHost = true) },
                            onGiftChallenger = { viewModel.openGiftSheet(forHost = false) },
                            interactiveFeatures = pageState.interactiveFeatures,
                            onVotePoll = viewModel::votePoll,
                            onCommentDraftChange = viewModel::onCommentDraftChange,
                            onSendComment = viewModel::sendComment,
                        )
                    } else {
                        // Pages that are not the watched stream stay plain black, so no video or
                        // data is requested for them.
                        Box(Modifier.fillMaxSize().background(Color.Black))
                    }
                }
            }
        }

        // Declared after the pager, so the back button, badge, go-live and chips draw above the
        // pages.
        Column(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .statusBarsPadding(),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
                        contentDescription = stringResource(R.string.live_back),
                        tint = Color.White,
                    )
                }
                // The badge here is only a label: its click does nothing.
                ReelsLiveBadge(onClick = {})
                // This empty weighted Box pushes the go-live button to the far end of the row.
                Box(Modifier.weight(1f))
                TextButton(onClick = onGoLive) {
                    Text(stringResource(R.string.live_go_live), color = Color.White)
                }
            }
            // Picking a chip hands the category to selectCategory, and the highlighted chip
            // follows uiState.selectedCategory.
            LiveCategoryBar(selected = uiState.selectedCategory, onSelect = viewModel::selectCategory)
        }

        // Lifted 96dp off the bottom edge of the screen.
        SnackbarHost(
            hostState = snackbar,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 96.dp),
        )
    }
}
