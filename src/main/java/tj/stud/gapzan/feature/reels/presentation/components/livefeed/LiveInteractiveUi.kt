/*
 * Compose building blocks for a live-stream screen: an overlay that shows one interactive feature,
 * two tappable chip rows for choosing a stream category and a co-host layout, and a row of co-host
 * video renderers. None of these composables keep state of their own. The caller passes in the
 * current selection, feature list or track map and gets user choices back through the onVotePoll
 * and onSelect callbacks. A choice therefore shows on screen only after the caller recomposes with
 * new values.
 */
package tj.stud.gapzan.feature.reels.presentation.components.livefeed

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.webrtc.EglBase
import org.webrtc.VideoTrack
import tj.stud.gapzan.feature.reels.domain.cohost.CoHostLayoutMode
import tj.stud.gapzan.feature.reels.domain.interactive.LiveInteractiveFeature
import tj.stud.gapzan.feature.reels.domain.model.LiveCategory
import tj.stud.gapzan.feature.reels.domain.model.GoLiveCategories
import tj.stud.gapzan.feature.reels.presentation.components.LiveStreamVideoRenderer

@Composable
fun LiveInteractiveOverlay(
    features: List<LiveInteractiveFeature>,
    onVotePoll: (String, Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only the head of the list is drawn; the rest wait until earlier entries are removed
    // upstream, and an empty list renders nothing at all, not even the dark panel.
    val active = features.firstOrNull() ?: return
    Surface(
        modifier = modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
        shape = RoundedCornerShape(12.dp),
        color = Color.Black.copy(alpha = 0.72f),
    ) {
        // Each feature type gets its own layout inside the shared translucent panel; only the Poll
        // branch is interactive.
        when (active) {
            is LiveInteractiveFeature.Poll -> Column(
                modifier = Modifier.padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text("📊 ${active.question}", color = Color.White, fontWeight = FontWeight.Bold)
                // The option's position in the options list doubles as its index into votes and as
                // the value sent to onVotePoll, so both lists must stay in the same order.
                active.options.forEachIndexed { index, option ->
                    val votes = active.votes.getOrElse(index) { 0 }
                    // A tap only reports the poll id and option index; the displayed count does
                    // not change until the caller supplies an updated Poll.
                    Surface(
                        onClick = { onVotePoll(active.id, index) },
                        shape = RoundedCornerShape(8.dp),
                        color = Color.White.copy(alpha = 0.12f),
                    ) {
                        Text(
                            "$option · $votes",
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                            color = Color.White,
                        )
                    }
                }
            }
            is LiveInteractiveFeature.AudienceQuestion -> Column(modifier = Modifier.padding(12.dp)) {
                Text("❓ Q&A", color = Color(0xFFFF2D87), fontWeight = FontWeight.Bold)
                Text("${active.authorName}: ${active.text}", color = Color.White, style = MaterialTheme.typography.bodyMedium)
            }
            is LiveInteractiveFeature.Quiz -> Column(modifier = Modifier.padding(12.dp)) {
                Text("🧠 ${active.question}", color = Color.White, fontWeight = FontWeight.Bold)
                Text("Викторина от ведущего", color = Color.White.copy(alpha = 0.7f))
            }
            is LiveInteractiveFeature.Countdown -> Column(modifier = Modifier.padding(12.dp)) {
                Text("⏱ ${active.label}", color = Color.White, fontWeight = FontWeight.Bold)
            }
            is LiveInteractiveFeature.UpcomingAnnouncement -> Column(modifier = Modifier.padding(12.dp)) {
                Text("📣 ${active.title}", color = Color.White, fontWeight = FontWeight.Bold)
            }
        }
    }
}

@Composable
fun GoLiveCategoryPicker(
    selected: LiveCategory,
    onSelect: (LiveCategory) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Chips follow the order of GoLiveCategories, and the row scrolls sideways so a long list
        // does not squeeze the chips.
        GoLiveCategories.forEach { category ->
            val active = category == selected
            Surface(
                onClick = { onSelect(category) },
                shape = RoundedCornerShape(20.dp),
                color = if (active) Color(0xFFFF1744) else Color.White.copy(alpha = 0.12f),
            ) {
                Text(
                    category.labelRu,
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                    color = Color.White,
                    fontWeight = if (active) FontWeight.Bold else FontWeight.Normal,
                )
            }
        }
    }
}

@Composable
fun CoHostLayoutPicker(
    selected: CoHostLayoutMode,
    onSelect: (CoHostLayoutMode) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The three modes and their labels are fixed here rather than read from the type, so a new
        // mode appears only if it is added to this list.
        listOf(
            CoHostLayoutMode.DUEL to "Дуэль",
            CoHostLayoutMode.SQUAD to "4",
            CoHostLayoutMode.PARTY to "8",
        ).forEach { (mode, label) ->
            val active = mode == selected
            Surface(
                onClick = { onSelect(mode) },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(12.dp),
                color = if (active) Color(0xFFFF1744) else Color.White.copy(alpha = 0.12f),
            ) {
                Text(
                    label,
                    modifier = Modifier.padding(vertical = 10.dp),
                    color = Color.White,
                    fontWeight = if (active) FontWeight.Bold else FontWeight.Normal,
                )
            }
        }
    }
}

@Composable
fun LiveCoHostVideoGrid(
    coHostTracks: Map<String, VideoTrack>,
    eglContext: EglBase.Context?,
    modifier: Modifier = Modifier,
) {
    // The renderer needs an EGL context, so with no context, or with no tracks, nothing is drawn
    // and no space is taken.
    if (coHostTracks.isEmpty() || eglContext == null) return
    // At most three tracks are drawn, taken in the map's value iteration order; with five entries
    // only the first three appear.
    val tracks = coHostTracks.values.take(3)
    Row(
        modifier = modifier.fillMaxWidth().padding(8.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        tracks.forEach { track ->
            LiveStreamVideoRenderer(
                videoTrack = track,
                eglContext = eglContext,
                modifier = Modifier
                    .weight(1f)
                    .background(Color.DarkGray, RoundedCornerShape(8.dp)),
            )
        }
    }
}
