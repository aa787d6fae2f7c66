/*
 * Renders the viewer-side screen of a live broadcast in Compose: a sideways-scrolling category
 * picker, and a full-screen page that stacks several layers. The layers are video, status badges,
 * co-host tiles, interactive overlays, a readability gradient, an action rail, host info with an
 * optional chat panel, and a like-burst layer. LiveFeedPageContent keeps no state of its own;
 * every value and callback comes from its caller. It picks one of three video layouts (duel,
 * co-hosting, single stream) from duel.active, isCoHosting and whether an EGL context and a track
 * exist. Children of its root Box are drawn in declaration order, so later blocks sit on top of
 * earlier ones. The private rail, button and info composables and formatCount exist only to serve
 * that page.
 */
package tj.stud.gapzan.feature.reels.presentation.components.livefeed

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import org.webrtc.EglBase
import org.webrtc.VideoTrack

import tj.stud.gapzan.feature.reels.domain.cohost.CoHostRequestStatus
import tj.stud.gapzan.feature.reels.domain.duel.LiveDuelState
import tj.stud.gapzan.feature.reels.domain.interactive.LiveInteractiveFeature
import tj.stud.gapzan.feature.reels.domain.model.LiveCategory
import tj.stud.gapzan.feature.reels.domain.model.LiveHostLevel
import tj.stud.gapzan.feature.reels.domain.model.LiveStream
import tj.stud.gapzan.feature.reels.domain.model.LiveStreamComment
import tj.stud.gapzan.feature.reels.presentation.components.LiveChatPanel
import tj.stud.gapzan.feature.reels.presentation.components.LiveStreamVideoRenderer
import tj.stud.gapzan.feature.reels.presentation.util.formatLiveDurationMs

/**
 * Draws one pill per LiveCategory entry in enum order and highlights the entry equal to selected
 * with a pink fill and bold text. Tapping any pill, including the active one, calls onSelect with
 * that category; the highlight moves only when the caller passes a new selected value back. The
 * row scrolls sideways, so entries wider than the screen stay reachable.
 */
@Composable
fun LiveCategoryBar(
    selected: LiveCategory,
    onSelect: (LiveCategory) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        LiveCategory.entries.forEach { category ->
            val active = category == selected
            Surface(
                onClick = { onSelect(category) },
                shape = RoundedCornerShape(20.dp),
                color = if (active) Color(0xFFFF2D87) else Color.White.copy(alpha = 0.12f),
            ) {
                Text(
                    text = category.labelRu,
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = if (active) FontWeight.Bold else FontWeight.Normal
                )
            }
        }
    }
}

@Composable
fun LiveFeedPageContent(
    stream: LiveStream?,
    hostLevel: LiveHostLevel?,
    remoteVideoTrack: VideoTrack?,
    coHostLocalVideoTrack: VideoTrack? = null,
    isCoHosting: Boolean = false,
    eglContext: EglBase.Context?,
    isConnecting: Boolean,
    comments: List<LiveStreamComment>,
    isLiked: Boolean,
    isFollowing: Boolean,
    displayLikeCount: Int,
    showCommentsExpanded: Boolean,
    commentDraft: String,
    isSendingComment: Boolean,
    likeBurstCount: Int,
    onLike: () -> Unit,
    onGift: () -> Unit,
    onComments: () -> Unit,
    onFollow: () -> Unit,
    onShare: () -> Unit,
    onCoHostRequest: () -> Unit,
    coHostStatus: CoHostRequestStatus = CoHostRequestStatus.IDLE,
    coHostVideoTracks: Map<String, VideoTrack> = emptyMap(),
    duel: LiveDuelState? = null,
    onCheerHost: () -> Unit = {},
    onCheerChallenger: () -> Unit = {},
    onGiftHost: () -> Unit = {},
    onGiftChallenger: () -> Unit = {},
    interactiveFeatures: List<LiveInteractiveFeature> = emptyList(),
    onVotePoll: (String, Int) -> Unit = { _, _ -> },
    onCommentDraftChange: (String) -> Unit,
    onSendComment: () -> Unit,
    modifier: Modifier = Modifier
) {
    // A null duel counts as inactive, so every duel branch below is skipped when no duel object
    // exists.
    val duelActive = duel?.active == true
    // True only for an audience member watching a duel. It gates the cheer callbacks and the gift
    // routing below, so a co-host taking part in the duel gets neither.
    val viewerDuelActive = duelActive && !isCoHosting
    // While co-hosting, the page shows the user's own camera track instead of the host's remote
    // track.
    val displayTrack = if (isCoHosting) coHostLocalVideoTrack else remoteVideoTrack
    // With several co-host tracks, the one of the duel's challenger is shown on its side.
    val challengerTrack = duel?.let { coHostVideoTracks[it.challengerId] }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.TopStart
    ) {
        // The duel layout wins over the others whenever a duel is active, but it needs an EGL
        // context. Without one, nothing is rendered in this slot, and the loading block below is
        // skipped too because duelActive is true.
        if (duelActive && eglContext != null) {
            // duel is non-null here because duelActive requires duel?.active == true, so the !!
            // cannot throw. A co-hosting user appears on the challenger side as "Вы", with their
            // local track and no photo. Otherwise a blank challenger name falls back to
            // "Соперник". The host label falls back to "Ведущий" both when stream is null and when
            // its name is blank.
            LiveDuelBattleLayout(
                duel = duel!!,
                hostVideoTrack = remoteVideoTrack,
                challengerVideoTrack = if (isCoHosting) coHostLocalVideoTrack else challengerTrack,
                hostLabel = stream?.hostDisplayName?.ifBlank { "Ведущий" } ?: "Ведущий",
                challengerLabel = if (isCoHosting) "Вы" else duel!!.challengerName.ifBlank { "Соперник" },
                hostPhotoUrl = stream?.hostPhotoUrl,
                challengerPhotoUrl = if (isCoHosting) null else duel!!.challengerPhotoUrl,
                eglContext = eglContext,
                hostIsLocal = false,
                challengerIsLocal = isCoHosting,
                onCheerHost = if (viewerDuelActive) onCheerHost else null,
                onCheerChallenger = if (viewerDuelActive) onCheerChallenger else null,
                modifier = Modifier.fillMaxSize()
            )
        } else if (isCoHosting && eglContext != null) {
            // Co-hosting without a duel: the host's remote feed fills the screen, and the user's
            // own camera sits in a picture-in-picture tile at the bottom end, lifted 180dp from
            // the bottom edge. Either part is simply omitted if its track is still null.
            if (remoteVideoTrack != null) {
                LiveStreamVideoRenderer(
                    videoTrack = remoteVideoTrack,
                    eglContext = eglContext,
                    modifier = Modifier.fillMaxSize()
                )
            }
            if (coHostLocalVideoTrack != null) {
                LiveCoHostPipTile(
                    videoTrack = coHostLocalVideoTrack,
                    eglContext = eglContext,
                    label = "Вы",
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(end = 8.dp, bottom = 180.dp)
                )
            }
        } else if (eglContext != null && displayTrack != null) {
            // Plain viewing: the single display track fills the screen. If the track is missing,
            // the loading block below takes over. If only the context is missing, this area stays
            // black with no spinner.
            LiveStreamVideoRenderer(
                displayTrack,
                eglContext,
                Modifier.fillMaxSize(),
                isCoHosting
            )
        }

        // The spinner shows only for a plain viewer whose track has not arrived yet. The status
        // text is pushed 72dp down so it sits below the centered spinner instead of overlapping
        // it.
        if (!duelActive && !isCoHosting && displayTrack == null) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = Color.White)
                Text(
                    text = when {
                        isCoHosting && isConnecting -> "Выход в эфир…"
                        // While isConnecting is true the text reports connecting; otherwise it
                        // falls back to the generic loading text.
                        isConnecting -> "Подключение…"
                        else -> "Загрузка эфира…"
                    },
                    modifier = Modifier.padding(top = 72.dp),
                    color = Color.White.copy(alpha = 0.8f)
                )
            }
        } else if (isCoHosting && !duelActive) {
            // This badge tells the co-host they are live and is hidden during a duel.
            // statusBarsPadding comes after the 56dp top padding, so the two offsets add up.
            Surface(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 56.dp)
                    .statusBarsPadding(),
                shape = RoundedCornerShape(16.dp),
                color = Color(0xFFFF2D87).copy(alpha = 0.92f)
            ) {
                Text(
                    "Вы в эфире",
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
                    color = Color.White,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        // This is the audience view of co-hosts outside a duel. Names and photos are keyed by the
        // duel's challengerId. With no duel, the key is the empty string, which filterKeys drops,
        // leaving both maps empty. With a non-null but inactive duel, that challenger's name and
        // photo are still passed under its id. Unlike the video branches above, eglContext may be
        // null here.
        if (!duelActive && coHostVideoTracks.isNotEmpty() && !isCoHosting) {
            LiveCoHostPipOverlay(
                coHostVideoTracks = coHostVideoTracks,
                coHostNames = mapOf(
                    (duel?.challengerId ?: "") to (duel?.challengerName ?: "")
                ).filterKeys { it.isNotBlank() },
                coHostPhotoUrls = mapOf(
                    (duel?.challengerId ?: "") to duel?.challengerPhotoUrl
                ).filterKeys { it.isNotBlank() },
                eglContext = eglContext,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 4.dp, bottom = 180.dp),
            )
        }

        // Always composed, even when the feature list is empty. Its top offset grows from 72dp to
        // 120dp while a duel is active.
        LiveInteractiveOverlay(
            features = interactiveFeatures,
            onVotePoll = onVotePoll,
            modifier = Modifier.align(Alignment.TopCenter).padding(top = if (duelActive) 120.dp else 72.dp),
        )

        // A full-screen scrim darkens the top and bottom so white text and icons stay readable
        // over bright video. Because it is declared after the video and the interactive overlay,
        // it draws over them. It has no pointer handling of its own, so taps still reach those
        // layers.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color.Black.copy(alpha = 0.35f),
                            Color.Transparent,
                            Color.Transparent,
                            Color.Black.copy(alpha = 0.55f)
                        )
                    )
                )
        )

        // The rail's bottom padding grows from 168dp to 220dp while the chat panel is open,
        // lifting the rail further as the bottom column gets taller.
        val chatBottomReserve = if (showCommentsExpanded) 220.dp else 168.dp
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(top = 64.dp, end = 0.dp, bottom = chatBottomReserve)
                .navigationBarsPadding(),
            contentAlignment = Alignment.BottomEnd
        ) {
            // During a duel, a viewer's gift button calls onGiftHost instead of the general
            // onGift. Co-hosts and viewers outside a duel keep onGift.
            LiveSideActionRail(
                isLiked = isLiked,
                likeCount = displayLikeCount,
                isFollowing = isFollowing,
                onLike = onLike,
                onGift = if (duelActive && !isCoHosting) onGiftHost else onGift,
                onComments = onComments,
                onFollow = onFollow,
                onShare = onShare,
                onCoHostRequest = onCoHostRequest,
                coHostStatus = coHostStatus,
                isCoHosting = isCoHosting
            )
        }

        // The bottom column leaves 64dp free at the end so its text does not run under the
        // 52dp-wide side rail.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(start = 12.dp, end = 64.dp, bottom = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Without a stream, only the chat panel (when expanded) appears in this column.
            if (stream != null) {
                LiveStreamBottomInfo(stream = stream, hostLevel = hostLevel)
            }
            if (showCommentsExpanded) {
                LiveChatPanel(
                    comments = comments,
                    draft = commentDraft,
                    isSending = isSendingComment,
                    onDraftChange = onCommentDraftChange,
                    onSend = onSendComment,
                    modifier = Modifier.padding(top = 8.dp)
                )
            }
        }

        // Declared last, so the like burst draws above every other layer.
        LiveFloatingLikeBurst(likeBurstCount = likeBurstCount, modifier = Modifier.fillMaxSize())
    }
}

/**
 * A vertical column of circular action buttons, capped at 360dp tall and scrollable so every
 * button stays reachable on short screens. coHostLabel checks isCoHosting first, then PENDING,
 * then APPROVED; any other status shows the default "В эфир" text.
 */
@Composable
private fun LiveSideActionRail(
    isLiked: Boolean,
    likeCount: Int,
    isFollowing: Boolean,
    onLike: () -> Unit,
    onGift: () -> Unit,
    onComments: () -> Unit,
    onFollow: () -> Unit,
    onShare: () -> Unit,
    onCoHostRequest: () -> Unit,
    coHostStatus: CoHostRequestStatus = CoHostRequestStatus.IDLE,
    isCoHosting: Boolean = false,
    modifier: Modifier = Modifier
) {
    val coHostLabel = when {
        isCoHosting -> "В эфире"
        coHostStatus == CoHostRequestStatus.PENDING -> "Ждём…"
        coHostStatus == CoHostRequestStatus.APPROVED -> "Войти"
        else -> "В эфир"
    }
    Column(
        modifier = modifier
            .width(52.dp)
            .heightIn(max = 360.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The like count goes through formatCount, so 12_345 is shown as "12K". The heart is
        // filled and red only when isLiked.
        LiveActionButton(
            icon = if (isLiked) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder,
            label = formatCount(likeCount),
            onClick = onLike,
            tint = if (isLiked) Color(0xFFFF2D55) else Color.White
        )
        LiveActionButton(
            icon = Icons.Filled.CardGiftcard,
            label = "Подарок",
            onClick = onGift
        )
        LiveActionButton(
            icon = Icons.Filled.Chat,
            label = "Чат",
            onClick = onComments
        )
        // Once the user follows, the label shrinks to a check mark and the icon turns blue.
        LiveActionButton(
            icon = Icons.Filled.PersonAdd,
            label = if (isFollowing) "✓" else "Подписка",
            onClick = onFollow,
            tint = if (isFollowing) Color(0xFF38BDF8) else Color.White
        )
        LiveActionButton(
            icon = Icons.Filled.Share,
            label = "Share",
            onClick = onShare
        )
        // The co-host request button is left out while co-hosting. Its tint is green when
        // APPROVED, yellow while PENDING and white otherwise, matching the label chosen above.
        if (!isCoHosting) {
            LiveActionButton(
                icon = Icons.Filled.Groups,
                label = coHostLabel,
                onClick = onCoHostRequest,
                tint = when (coHostStatus) {
                    CoHostRequestStatus.APPROVED -> Color(0xFF4ADE80)
                    CoHostRequestStatus.PENDING -> Color(0xFFFFD54F)
                    else -> Color.White
                }
            )
        }
    }
}

/**
 * A translucent circular icon button with a one-line caption under it. The caption doubles as the
 * icon's contentDescription, so for the like button, accessibility services read the abbreviated
 * count.
 */
@Composable
private fun LiveActionButton(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit,
    tint: Color = Color.White
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Surface(
            onClick = onClick,
            shape = CircleShape,
            color = Color.Black.copy(alpha = 0.35f)
        ) {
            Icon(
                imageVector = icon,
                contentDescription = label,
                modifier = Modifier
                    .padding(10.dp)
                    .size(22.dp),
                tint = tint
            )
        }
        // The caption is clipped to one line with an ellipsis, so a long label cannot wrap inside
        // the narrow rail.
        Text(
            text = label,
            color = Color.White,
            fontSize = 10.sp,
            modifier = Modifier.padding(top = 2.dp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Host info block: a 40dp circular avatar, then a text column that takes all width left after the
 * avatar and spacer through weight(1f). The name and title are single-line with an ellipsis, so
 * long values cannot push the layout wider.
 */
@Composable
private fun LiveStreamBottomInfo(
    stream: LiveStream,
    hostLevel: LiveHostLevel?
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        AsyncImage(
            model = stream.hostPhotoUrl,
            contentDescription = null,
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape),
            contentScale = ContentScale.Crop
        )
        Spacer(modifier = Modifier.width(10.dp))
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = stream.hostDisplayName,
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The level badge appears only when hostLevel is non-null; for example, level 7
                // renders as " Lv.7" after a star icon.
                if (hostLevel != null) {
                    Spacer(modifier = Modifier.width(6.dp))
                    Surface(
                        shape = RoundedCornerShape(8.dp),
                        color = Color(0xFF8B5CF6).copy(alpha = 0.85f)
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(Icons.Filled.Star, null, Modifier.size(12.dp), tint = Color.White)
                            Text(" Lv.${hostLevel.level}", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
            Text(
                text = stream.title,
                color = Color.White,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // A blank description is skipped entirely; otherwise it is capped at two lines.
            if (stream.description.isNotBlank()) {
                Text(
                    text = stream.description,
                    color = Color.White.copy(alpha = 0.75f),
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // Category, viewer count and formatted duration share one row, spaced 8dp apart.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                Text(
                    text = stream.category.labelRu,
                    color = Color(0xFF38BDF8),
                    fontSize = 12.sp
                )
                Text(
                    text = "${stream.viewerCount} зрит.",
                    color = Color.White.copy(alpha = 0.6f),
                    fontSize = 12.sp
                )
                Text(
                    text = formatLiveDurationMs(stream.durationMs),
                    color = Color.White.copy(alpha = 0.6f),
                    fontSize = 12.sp
                )
            }
            // Each hashtag gets a leading #, and the tags are joined by spaces, so ["music",
            // "live"] becomes "#music #live", cut to one line.
            if (stream.hashtags.isNotEmpty()) {
                Text(
                    text = stream.hashtags.joinToString(" ") { "#$it" },
                    color = Color.White.copy(alpha = 0.65f),
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}

@Composable
fun LiveFloatingLikeBurst(likeBurstCount: Int, modifier: Modifier = Modifier) {
    AnimatedVisibility(
        visible = likeBurstCount > 0 && likeBurstCount % 1 == 0,
        modifier = modifier,
        enter = fadeIn() + slideInVertically(initialOffsetY = { it / 2 }),
        exit = fadeOut()
    ) {
        LaunchedEffect(likeBurstCount) {}
    }
}

/**
 * Abbreviates counts by integer division, which truncates rather than rounds: 1_999 gives "1K" and
 * 2_500_000 gives "2M". Anything under 1_000, negatives included, is printed unchanged.
 */
private fun formatCount(n: Int): String = when {
    n >= 1_000_000 -> "${n / 1_000_000}M"
    n >= 1_000 -> "${n / 1_000}K"
    else -> n.toString()
}
