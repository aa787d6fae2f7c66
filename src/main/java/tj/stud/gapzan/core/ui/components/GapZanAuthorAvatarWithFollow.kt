/*
 * Draws a circular, clickable author photo, and when showFollowBadge is true adds a small colored
 * circle at its bottom center that calls onFollowClick. The outer box is enlarged so the badge,
 * pushed 4dp below the photo's bottom edge, stays within the component's bounds. While
 * isFollowLoading is true the badge shows a white spinner and ignores taps; otherwise it shows a
 * white plus icon. Badge and icon sizes depend on avatarSize.
 */
package tj.stud.gapzan.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import tj.stud.gapzan.core.ui.R

/**
 * Аватар автора с опциональным бейджем «Подписаться».
 *
 * @param showFollowBadge Показывать ли бейдж подписки под аватаром.
 * @param avatarBorderWidth Кольцо вокруг аватара.
 */
@Composable
fun GapZanAuthorAvatarWithFollow(
    photoUrl: String?,
    avatarContentDescription: String?,
    avatarSize: Dp,
    showFollowBadge: Boolean,
    isFollowLoading: Boolean,
    onAvatarClick: () -> Unit,
    onFollowClick: () -> Unit,
    modifier: Modifier = Modifier,
    avatarBorderWidth: Dp = 0.dp,
    avatarBorderColor: Color = Color.Transparent,
    followBadgeColor: Color = Color(0xFFFF2D55)
) {
    val followLabel = stringResource(R.string.gapzan_follow_quick)
    // Avatars of 48dp or more get a 20dp badge, smaller ones 16dp: a 56dp avatar gives 20dp, a
    // 40dp avatar gives 16dp.
    val badgeSize = if (avatarSize >= 48.dp) 20.dp else 16.dp
    // The icon or spinner fills 55% of the badge, so 20dp gives 11dp and 16dp gives 8.8dp.
    val iconSize = badgeSize * 0.55f
    val badgeOffsetY = 4.dp
    // Adds 6dp (4dp offset plus 2dp) only when the badge is shown. Since size sets both sides, a
    // 48dp avatar sits in a 54dp square, centered horizontally by TopCenter.
    val bottomPadding = if (showFollowBadge) badgeOffsetY + 2.dp else 0.dp

    Box(
        modifier = modifier.size(avatarSize + bottomPadding),
        contentAlignment = Alignment.TopCenter
    ) {
        // The border is added only for a width above zero and is drawn before the clip, so it
        // follows the circular outline. Clipping before clickable keeps the ripple inside the
        // circle.
        Box(
            modifier = Modifier
                .size(avatarSize)
                .then(
                    if (avatarBorderWidth > 0.dp) {
                        Modifier.border(avatarBorderWidth, avatarBorderColor, CircleShape)
                    } else {
                        Modifier
                    }
                )
                .clip(CircleShape)
                .clickable(onClick = onAvatarClick),
            contentAlignment = Alignment.Center
        ) {
            // Crop fills the circle without stretching the photo; photoUrl is passed to Coil
            // unchanged, even when null.
            AsyncImage(
                model = photoUrl,
                contentDescription = avatarContentDescription,
                modifier = Modifier
                    .fillMaxSize()
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
        }

        if (showFollowBadge) {
            // The semantics label gives this icon-only badge a spoken name, because the plus Icon
            // has a null contentDescription.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .offset(y = badgeOffsetY)
                    .size(badgeSize)
                    .clip(CircleShape)
                    .background(followBadgeColor)
                    .clickable(enabled = !isFollowLoading, onClick = onFollowClick)
                    .semantics { contentDescription = followLabel },
                contentAlignment = Alignment.Center
            ) {
                if (isFollowLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(iconSize),
                        color = Color.White,
                        strokeWidth = 2.dp
                    )
                } else {
                    Icon(
                        imageVector = Icons.Default.Add,
                        contentDescription = null,
                        modifier = Modifier.size(iconSize),
                        tint = Color.White
                    )
                }
            }
        }
    }
}
