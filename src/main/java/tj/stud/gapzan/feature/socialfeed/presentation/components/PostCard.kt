/*
 * Renders one feed post as a card: a header row with the author avatar and follow badge, the name,
 * a relative time and an owner-only menu, then the text and hashtags in a column beside the
 * avatar, an optional full-width image, an action row and a bottom divider. Every user action is
 * passed up through callbacks. The only state the card keeps is whether the menu is open. The like
 * and bookmark visuals are driven by the post's flags. PostActionButton draws each action with an
 * optional count, and formatRelativeTime turns the post's millisecond timestamp into a short age
 * label measured against ServerClock.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import tj.stud.gapzan.core.data.time.ServerClock
import tj.stud.gapzan.core.ui.components.GapZanAuthorAvatarWithFollow
import tj.stud.gapzan.core.ui.theme.GapZanMotion
import tj.stud.gapzan.feature.socialfeed.R
import tj.stud.gapzan.feature.socialfeed.domain.model.Post

/**
 * These three sizes add up to the content indent: 12 + 36 + 8 = 56dp. The action row starts at
 * that offset, so it lines up under the text column rather than under the avatar.
 */
private val FeedHorizontalPadding = 12.dp
private val FeedAvatarSize = 36.dp
private val FeedAvatarGap = 8.dp
/** Left inset for text/like row (avatar + spacing). */
private val FeedContentIndent = FeedHorizontalPadding + FeedAvatarSize + FeedAvatarGap

/**
 * Stateless apart from the menu flag: likes, saves, follows, edits and deletes only invoke the
 * given callbacks, and the card changes only when the caller passes an updated Post or updated
 * follow flags.
 */
@Composable
fun PostCard(
    post: Post,
    currentUserId: String?,
    onLikeClick: () -> Unit,
    onCommentClick: () -> Unit,
    onShareClick: () -> Unit,
    onBookmarkClick: () -> Unit,
    onAuthorClick: (String) -> Unit,
    onFollowClick: (String) -> Unit = {},
    showFollowBadge: Boolean = false,
    isFollowLoading: Boolean = false,
    onEditClick: () -> Unit = {},
    onDeleteClick: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // A null currentUserId means the post is never treated as the user's own, so the edit/delete
    // menu is not shown to signed-out users.
    val isOwnPost = currentUserId != null && post.authorId == currentUserId
    // Keyed on post.id, so if this composition slot starts showing a different post, the menu
    // resets to closed instead of carrying over the open state.
    var menuExpanded by remember(post.id) { mutableStateOf(false) }
    // Divider colour: onSurface at 8% alpha, giving a faint separator between consecutive cards.
    val line = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f)
    // Shared by the time label, the menu icon and the inactive action icons. PostActionButton
    // computes the same value again for its counts.
    val muted = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f)
    Column(modifier = modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = FeedHorizontalPadding, top = 8.dp, end = FeedHorizontalPadding),
            horizontalArrangement = Arrangement.spacedBy(FeedAvatarGap),
            verticalAlignment = Alignment.Top
        ) {
            // Tapping the avatar is ignored when authorId is blank. The follow tap forwards
            // authorId exactly as it is.
            GapZanAuthorAvatarWithFollow(
                photoUrl = post.authorPhotoUrl,
                avatarContentDescription = post.authorDisplayName,
                avatarSize = FeedAvatarSize,
                showFollowBadge = showFollowBadge,
                isFollowLoading = isFollowLoading,
                onAvatarClick = {
                    if (post.authorId.isNotBlank()) onAuthorClick(post.authorId)
                },
                onFollowClick = { onFollowClick(post.authorId) }
            )
            // The weight takes all width left after the avatar and gap, so long names and text
            // wrap inside this column.
            Column(modifier = Modifier.weight(1f)) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(
                        text = post.authorDisplayName,
                        style = MaterialTheme.typography.labelLarge,
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier.clickable(enabled = post.authorId.isNotBlank()) {
                            if (post.authorId.isNotBlank()) onAuthorClick(post.authorId)
                        }
                    )
                    Spacer(Modifier.width(4.dp))
                    // For a timestamp of zero or less, formatRelativeTime returns an empty string,
                    // so only the leading dot is shown.
                    Text(
                        text = "· ${formatRelativeTime(post.createdAt)}",
                        style = MaterialTheme.typography.labelSmall,
                        color = muted
                    )
                    // This weighted spacer takes the leftover width and pushes the menu icon to
                    // the end of the header row.
                    Spacer(Modifier.weight(1f))
                    // The menu icon and its dropdown exist only for the user's own posts, so other
                    // posts never compose the menu.
                    if (isOwnPost) {
                        Icon(
                            Icons.Filled.MoreVert,
                            contentDescription = stringResource(R.string.feed_more_actions),
                            modifier = Modifier
                                .size(18.dp)
                                .clickable { menuExpanded = true },
                            tint = muted
                        )
                        DropdownMenu(
                            expanded = menuExpanded,
                            onDismissRequest = { menuExpanded = false }
                        ) {
                            // The menu is closed before the callback runs, so it does not stay
                            // open whatever the callback goes on to do.
                            DropdownMenuItem(
                                text = { Text(stringResource(R.string.feed_edit)) },
                                onClick = {
                                    menuExpanded = false
                                    onEditClick()
                                }
                            )
                            DropdownMenuItem(
                                text = { Text(stringResource(R.string.feed_delete)) },
                                onClick = {
                                    menuExpanded = false
                                    onDeleteClick()
                                }
                            )
                        }
                    }
                }

                // Blank content skips both the spacer and the text, so the hashtags sit directly
                // under the header.
                if (post.content.isNotBlank()) {
                    Spacer(Modifier.height(2.dp))
                    ExpandablePostText(
                        text = post.content,
                        readMoreLabel = stringResource(R.string.feed_read_more)
                    )
                }

                // An empty hashtag list adds nothing, not even the 4dp spacer.
                if (post.hashtags.isNotEmpty()) {
                    Spacer(Modifier.height(4.dp))
                    PostHashtagRow(post.hashtags)
                }
            }
        }

        // The image sits outside the indented row and spans the card's full width, not the text
        // column. With a null imageUrl, its spacer is skipped too. A null contentDescription
        // leaves it out of screen-reader output.
        post.imageUrl?.let { url ->
            Spacer(Modifier.height(6.dp))
            AsyncImage(
                model = url,
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth
            )
        }

        // SpaceBetween spreads the four actions from the 56dp indent to the right padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = FeedContentIndent,
                    top = 4.dp,
                    end = FeedHorizontalPadding,
                    bottom = 6.dp
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The comment count is shown only when it is above zero (see PostActionButton).
            PostActionButton(
                count = post.commentCount,
                label = stringResource(R.string.feed_comment),
                onClick = onCommentClick,
                icon = {
                    Icon(
                        Icons.Outlined.ChatBubbleOutline,
                        contentDescription = null,
                        modifier = Modifier.size(17.dp),
                        tint = muted
                    )
                }
            )
            // The accessibility label switches between like and unlike, so it names the action a
            // tap will perform. The heart scales up to 1.1 with a snappy spring and fades to the
            // error colour over 360 ms when liked, and both reverse when the flag clears.
            PostActionButton(
                count = post.likeCount,
                label = stringResource(
                    if (post.isLikedByMe) R.string.feed_unlike else R.string.feed_like
                ),
                onClick = onLikeClick,
                icon = {
                    val likeScale by animateFloatAsState(
                        targetValue = if (post.isLikedByMe) 1.1f else 1f,
                        animationSpec = GapZanMotion.springSnappy,
                        label = "likeScale"
                    )
                    val likeTint by animateColorAsState(
                        targetValue = if (post.isLikedByMe) {
                            MaterialTheme.colorScheme.error
                        } else {
                            muted
                        },
                        animationSpec = tween(360),
                        label = "likeTint"
                    )
                    Icon(
                        if (post.isLikedByMe) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                        contentDescription = null,
                        modifier = Modifier
                            .size(17.dp)
                            .scale(likeScale),
                        tint = likeTint
                    )
                }
            )
            // A null count means share never shows a number.
            PostActionButton(
                count = null,
                label = stringResource(R.string.feed_share),
                onClick = onShareClick,
                icon = {
                    Icon(
                        Icons.Outlined.Share,
                        contentDescription = null,
                        modifier = Modifier.size(17.dp),
                        tint = muted
                    )
                }
            )
            // Saving has no count. The label flips between save and unsave, and the tint animates
            // to the primary colour over 360 ms.
            PostActionButton(
                count = null,
                label = stringResource(
                    if (post.isSavedByMe) R.string.feed_unsave else R.string.feed_save
                ),
                onClick = onBookmarkClick,
                icon = {
                    val bookmarkTint by animateColorAsState(
                        targetValue = if (post.isSavedByMe) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            muted
                        },
                        animationSpec = tween(360),
                        label = "bookmarkTint"
                    )
                    Icon(
                        if (post.isSavedByMe) {
                            Icons.Filled.Bookmark
                        } else {
                            Icons.Outlined.BookmarkBorder
                        },
                        contentDescription = null,
                        modifier = Modifier.size(17.dp),
                        tint = bookmarkTint
                    )
                }
            )
        }

        HorizontalDivider(color = line)
    }
}

/**
 * The label is set as the content description of the whole row, while the icons pass null, so a
 * screen reader reads one label per action. Setting indication to null removes the ripple, and the
 * remembered interaction source keeps the same instance across recompositions.
 */
@Composable
private fun PostActionButton(
    count: Int?,
    label: String,
    onClick: () -> Unit,
    icon: @Composable () -> Unit
) {
    val muted = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f)
    val interaction = remember { MutableInteractionSource() }
    Row(
        modifier = Modifier
            .semantics { contentDescription = label }
            .clickable(
                interactionSource = interaction,
                indication = null,
                onClick = onClick
            )
            .padding(horizontal = 2.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(3.dp)
    ) {
        icon()
        // Nothing is shown for null or zero, so a post with 0 likes shows a bare icon and one with
        // 3 likes shows "3".
        if (count != null && count > 0) {
            Text(
                text = count.toString(),
                style = MaterialTheme.typography.labelSmall,
                color = muted
            )
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun PostHashtagRow(tags: List<String>) {
    // FlowRow wraps tags onto further lines when they do not fit, with 6dp between them.
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        // A '#' is added only when missing: "kotlin" becomes "#kotlin", while "#kotlin" stays as
        // it is.
        tags.forEach { tag ->
            val label = if (tag.startsWith("#")) tag else "#$tag"
            Text(
                text = label,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.primary
            )
        }
    }
}

/**
 * Measures age against ServerClock.now() and returns the coarsest unit still below its limit, or a
 * short calendar date for posts a week old or more.
 */
private fun formatRelativeTime(timestamp: Long): String {
    // Zero or a negative value is treated as having no timestamp and gives an empty label.
    if (timestamp <= 0L) return ""
    val now = ServerClock.now()
    // A timestamp later than ServerClock.now() is clamped to zero difference, so it reads as the
    // "now" label instead of a negative age.
    val diff = (now - timestamp).coerceAtLeast(0L)
    // Each conversion truncates. For a 90-minute difference, minutes is 90 and hours is 1, so the
    // result is "1 ч".
    val minutes = TimeUnit.MILLISECONDS.toMinutes(diff)
    val hours = TimeUnit.MILLISECONDS.toHours(diff)
    val days = TimeUnit.MILLISECONDS.toDays(diff)
    // The branches are checked from the finest unit up. For example, 25 hours fails minutes < 60
    // and hours < 24, then gives days = 1, which is "1 д".
    return when {
        minutes < 1 -> "сейчас"
        minutes < 60 -> "$minutes мин"
        hours < 24 -> "$hours ч"
        // At 7 days or more, the time is formatted as day and abbreviated month, using the device
        // default locale and time zone. A new SimpleDateFormat is created on each call.
        days < 7 -> "$days д"
        else -> SimpleDateFormat("d MMM", Locale.getDefault()).format(Date(timestamp))
    }
}
