/*
 * Renders a Material 3 navigation bar whose tabs animate selection. Each item compares its route
 * with currentRoute and drives three animations from that flag: icon scale, icon tint and the
 * opacity of a small underline dot. A click only reports the item's route through onItemSelected.
 * The bar keeps no selection state, so the highlight moves only once the caller passes a new
 * currentRoute. The immersive flag changes the container to translucent black and dims unselected
 * icons to white.
 */
package tj.stud.gapzan.core.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp
import tj.stud.gapzan.core.ui.theme.GapZanMotion

@Composable
fun GapZanAnimatedBottomBar(
    items: List<GapZanBottomBarItem>,
    currentRoute: String?,
    onItemSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
    /** Полупрозрачная тёмная панель без тональной подсветки. */
    immersive: Boolean = false,
) {
    // Immersive mode drops tonal elevation so the translucent black reads as a plain overlay;
    // otherwise the surface is 94% opaque with 6 dp elevation.
    NavigationBar(
        modifier = modifier,
        containerColor = if (immersive) {
            Color.Black.copy(alpha = 0.45f)
        } else {
            MaterialTheme.colorScheme.surface.copy(alpha = 0.94f)
        },
        tonalElevation = if (immersive) 0.dp else 6.dp,
    ) {
        // No key() wraps each item, so animation state is tied to list position; reordering items
        // moves state with the index, not with the item.
        items.forEach { item ->
            val selected = currentRoute == item.route
            val scale by animateFloatAsState(
                targetValue = if (selected) 1.1f else 1f,
                animationSpec = GapZanMotion.springSnappy,
                label = "navIconScale",
            )
            // Selected tabs use activeColor in either mode. Unselected icons dim to 50% white when
            // immersive or to 70% onSurfaceVariant otherwise.
            val iconTint by animateColorAsState(
                targetValue = when {
                    selected && immersive -> item.activeColor
                    selected -> item.activeColor
                    immersive -> Color.White.copy(alpha = 0.5f)
                    else -> MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f)
                },
                animationSpec = tween(220),
                label = "navIconTint",
            )
            // The dot is faded rather than removed, so its 3 dp height plus 4 dp spacing stays
            // reserved and the icon never jumps vertically on selection.
            val dotAlpha by animateFloatAsState(
                targetValue = if (selected) 1f else 0f,
                animationSpec = GapZanMotion.tweenMedium(),
                label = "navDot",
            )

            // The click lambda is remembered per callback and item so recomposition reuses it.
            // Labels are off and the Material indicator is transparent, so selection shows only
            // through scale, tint and dot.
            NavigationBarItem(
                selected = selected,
                onClick = remember(onItemSelected, item) { { onItemSelected(item.route) } },
                icon = {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        Icon(
                            imageVector = item.icon,
                            contentDescription = item.contentDescription,
                            modifier = Modifier
                                .scale(scale)
                                .semantics {
                                    // Screen readers hear a Russian "selected tab" prefix on the
                                    // active item and only the bare description on the others.
                                    stateDescription = if (selected) {
                                        "Выбрана вкладка ${item.contentDescription}"
                                    } else {
                                        item.contentDescription
                                    }
                                },
                            tint = iconTint,
                        )
                        Canvas(
                            modifier = Modifier
                                .size(width = 18.dp, height = 3.dp)
                                .alpha(dotAlpha),
                        ) {
                            // A 1.5 dp corner radius is half the 3 dp height, giving the bar fully
                            // rounded pill ends.
                            drawRoundRect(
                                color = item.activeColor,
                                cornerRadius = androidx.compose.ui.geometry.CornerRadius(
                                    1.5.dp.toPx(),
                                    1.5.dp.toPx(),
                                ),
                            )
                        }
                    }
                },
                label = null,
                alwaysShowLabel = false,
                colors = NavigationBarItemDefaults.colors(
                    indicatorColor = Color.Transparent,
                ),
            )
        }
    }
}
