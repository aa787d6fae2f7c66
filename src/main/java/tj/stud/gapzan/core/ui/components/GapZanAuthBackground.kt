/*
 * Fills its area with a slowly moving linear gradient and draws the caller's content above it; one
 * animated 0-to-1 value moves both gradient endpoints, and darkTheme picks the colors.
 */
package tj.stud.gapzan.core.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import tj.stud.gapzan.core.ui.theme.IndigoDeep
import tj.stud.gapzan.core.ui.theme.IndigoPrimary
import tj.stud.gapzan.core.ui.theme.VioletElectric
import tj.stud.gapzan.core.ui.theme.VioletGlow

@Composable
fun GapZanAuthBackground(
    modifier: Modifier = Modifier,
    darkTheme: Boolean = true,
    content: @Composable () -> Unit,
) {
    val transition = rememberInfiniteTransition(label = "authBg")
    // Climbs linearly from 0 to 1 over 8000 ms, then Reverse plays it back down, so the gradient
    // sways without snapping at each restart.
    val offset by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(8000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "gradientOffset",
    )

    // Light mode uses a fixed light base; the base color closes both gradient ends.
    val baseDark = if (darkTheme) IndigoDeep else Color(0xFFE8EAF6)
    val accentDark = if (darkTheme) VioletElectric else IndigoPrimary
    val accentLight = if (darkTheme) IndigoPrimary else VioletGlow

    // In pixel coordinates, at offset 0 the gradient runs diagonally from (0,0) to (800,1200); at
    // offset 1 both points sit at y=800, so it runs horizontally.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(
                        baseDark,
                        accentDark.copy(alpha = 0.35f),
                        accentLight.copy(alpha = 0.20f),
                        baseDark,
                    ),
                    start = Offset(0f, offset * 800f),
                    end = Offset(800f, 1200f - offset * 400f),
                ),
            ),
        content = { content() },
    )
}
