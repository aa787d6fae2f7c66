package tj.stud.gapzan.feature.reels.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Comment
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import tj.stud.gapzan.core.common.text.HashtagUtils
import tj.stud.gapzan.core.ui.components.GapZanAuthorAvatarWithFollow
import tj.stud.gapzan.feature.reels.R
import tj.stud.gapzan.feature.reels.domain.model.Reel
import tj.stud.gapzan.feature.reels.presentation.util.reelCategoryLabel

private val LikedRed = Color(0xFFFF2D55)

/**
 * The column on the right of a page: author avatar with the follow badge, like, comments, views
 * and share. Edit and delete sit in a menu that only the author's own reels show.
 */
@Composable
fun TikTokReelSideActions(
    reel: Reel,
    commentCount: Int,
    likeLabel: String,
    viewsLabel: String,
    commentsLabel: String,
    shareLabel: String,
    onLikeClick: () -> Unit,
    onCommentClick: () -> Unit,
    onShareClick: () -> Unit,
    isOwnReel: Boolean,
    onEditClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onAuthorClick: () -> Unit,
    onFollowClick: () -> Unit,
    showFollowBadge: Boolean,
    isFollowLoading: Boolean,
    modifier: Modifier = Modifier,
) {
    var menuExpanded by remember(reel.id) { mutableStateOf(false) }

    Column(
        modifier = modifier.padding(end = 8.dp, bottom = 96.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        GapZanAuthorAvatarWithFollow(
            photoUrl = reel.authorPhotoUrl,
            avatarContentDescription = reel.authorDisplayName,
            avatarSize = 48.dp,
            showFollowBadge = showFollowBadge,
            isFollowLoading = isFollowLoading,
            onAvatarClick = onAuthorClick,
            onFollowClick = onFollowClick,
            avatarBorderWidth = 2.dp,
            avatarBorderColor = Color.White,
        )
        ReelActionButton(
            icon = if (reel.isLikedByMe) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder,
            label = likeLabel,
            count = reel.likeCount.toString(),
            onClick = onLikeClick,
            tint = if (reel.isLikedByMe) LikedRed else Color.White,
        )
        ReelActionButton(
            icon = Icons.AutoMirrored.Outlined.Comment,
            label = commentsLabel,
            count = commentCount.toString(),
            onClick = onCommentClick,
        )
        ReelActionButton(
            icon = Icons.Filled.Visibility,
            label = viewsLabel,
            count = reel.viewCount.toString(),
            onClick = null,
        )
        ReelActionButton(
            icon = Icons.Filled.Share,
            label = shareLabel,
            count = null,
            onClick = onShareClick,
        )
        if (isOwnReel) {
            Box {
                IconButton(onClick = { menuExpanded = true }) {
                    Icon(
                        Icons.Filled.MoreVert,
                        contentDescription = stringResource(R.string.reels_more_actions),
                        tint = Color.White,
                    )
                }
                // The menu closes before the action runs, so a dialog opened by delete is not
                // covered by it.
                DropdownMenu(expanded = menuExpanded, onDismissRequest = { menuExpanded = false }) {
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.reels_edit)) },
                        onClick = {
                            menuExpanded = false
                            onEditClick()
                        },
                    )
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.reels_delete)) },
                        onClick = {
                            menuExpanded = false
                            onDeleteClick()
                        },
                    )
                }
            }
        }
    }
}

/**
 * A null onClick makes a plain counter (views); a null count shows the icon alone.
 */
@Composable
private fun ReelActionButton(
    icon: ImageVector,
    label: String,
    count: String?,
    onClick: (() -> Unit)?,
    tint: Color = Color.White,
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        if (onClick != null) {
            IconButton(onClick = onClick) {
                Icon(icon, contentDescription = label, tint = tint)
            }
        } else {
            Icon(icon, contentDescription = label, tint = tint, modifier = Modifier.padding(12.dp))
        }
        if (count != null) {
            Text(text = count, color = Color.White, fontSize = 12.sp)
        }
    }
}

/**
 * Author name, caption without its hashtags, the hashtags and the category, bottom left of a page;
 * the right side is left free for the side actions.
 */
@Composable
fun TikTokReelBottomInfo(
    reel: Reel,
    onAuthorClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val caption = HashtagUtils.stripFromText(reel.caption)
    Column(
        modifier = modifier.padding(start = 14.dp, end = 88.dp, bottom = 28.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            text = "@${reel.authorDisplayName}",
            color = Color.White,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.clickable(onClick = onAuthorClick),
        )
        if (caption.isNotBlank()) {
            Text(
                text = caption,
                color = Color.White,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
            )
        }
        if (reel.hashtags.isNotEmpty()) {
            Text(
                text = HashtagUtils.formatForDisplay(reel.hashtags),
                color = Color.White.copy(alpha = 0.85f),
                style = MaterialTheme.typography.bodySmall,
            )
        }
        Text(
            text = reelCategoryLabel(reel.contentCategory),
            color = Color.White,
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier
                .background(Color.White.copy(alpha = 0.2f), RoundedCornerShape(4.dp))
                .padding(horizontal = 6.dp, vertical = 2.dp),
        )
    }
}
