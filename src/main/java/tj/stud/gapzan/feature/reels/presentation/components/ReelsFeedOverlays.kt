package tj.stud.gapzan.feature.reels.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import tj.stud.gapzan.feature.reels.R

private val LiveRed = Color(0xFFFF1744)

@Composable
fun ReelsLiveBadge(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // This is resolved here because stringResource cannot be called inside the semantics block.
    val liveCd = stringResource(R.string.reels_live_badge_cd)
    Box(
        modifier = modifier
            .border(1.dp, Color.White.copy(alpha = 0.35f), RoundedCornerShape(4.dp))
            .background(Color.Black.copy(alpha = 0.22f), RoundedCornerShape(4.dp))
            .clickable(onClick = onClick)
            .semantics { contentDescription = liveCd }
            .padding(horizontal = 8.dp, vertical = 4.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(R.string.reels_live_label),
            color = LiveRed,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.2.sp
        )
    }
}

/**
 * Live badge on the left, the tab title in the middle, the create action on the right; drawn over
 * the video, so everything is white.
 */
@Composable
fun ReelsTopBar(
    onNavigateToLive: () -> Unit,
    onCreateClick: () -> Unit,
    createLabel: String,
    createContentDescription: String,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ReelsLiveBadge(onClick = onNavigateToLive)
        Text(
            text = stringResource(R.string.reels_tab_shorts),
            color = Color.White,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
        )
        TextButton(onClick = onCreateClick) {
            Icon(Icons.Default.Add, contentDescription = createContentDescription, tint = Color.White)
            Spacer(Modifier.width(4.dp))
            Text(createLabel, color = Color.White)
        }
    }
}

private val TopShade = Brush.verticalGradient(listOf(Color.Black.copy(alpha = 0.55f), Color.Transparent))
private val BottomShade = Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.7f)))

/**
 * Darkens the top and bottom of a page so the top bar, the side actions and the caption stay
 * readable over bright video. It takes no touches.
 */
@Composable
fun ReelGradientOverlays() {
    Box(modifier = Modifier.fillMaxSize()) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(160.dp)
                .align(Alignment.TopCenter)
                .background(TopShade),
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(260.dp)
                .align(Alignment.BottomCenter)
                .background(BottomShade),
        )
    }
}

@Composable
fun ReelsLoadingOverlay() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = Color.White)
    }
}

/**
 * Shown when the feed has no reels: the message (the load error, when there was one) and a way to
 * create the first reel.
 */
@Composable
fun ReelsEmptyState(
    message: String,
    onCreateClick: () -> Unit,
    createLabel: String,
    createContentDescription: String,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            text = message,
            color = Color.White,
            style = MaterialTheme.typography.titleMedium,
            textAlign = TextAlign.Center,
        )
        Text(
            text = stringResource(R.string.reels_mission_subtitle),
            color = Color.White.copy(alpha = 0.7f),
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
        )
        Button(onClick = onCreateClick) {
            Icon(Icons.Default.Add, contentDescription = createContentDescription)
            Spacer(Modifier.width(6.dp))
            Text(createLabel)
        }
    }
}
