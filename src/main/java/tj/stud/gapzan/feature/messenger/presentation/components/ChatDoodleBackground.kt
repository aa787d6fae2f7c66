/*
 * Draws a tiled background of small outlined doodles behind a chat, and supplies theme-dependent
 * base and doodle colors. ChatDoodlePattern walks a staggered grid of 56 dp cells. For each cell
 * it derives a doodle kind and a tilt from the row and column indices, then calls the matching
 * private DrawScope routine inside a rotation about the cell center. Every routine takes the same
 * center, 22 dp size, color and stroke, and draws outlines only. The pattern therefore depends
 * only on canvas size and density, and no background fill is painted here.
 */
package tj.stud.gapzan.feature.messenger.presentation.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.unit.dp

/**
 * Must match the number of branches in the when below, and it is also the modulus for the tilt; a
 * kind with no branch draws nothing because that when has no else.
 */
private const val DOODLE_KIND_COUNT = 7

@Composable
fun ChatDoodlePattern(
    modifier: Modifier = Modifier,
    doodleColor: Color,
) {
    Canvas(modifier.fillMaxSize()) {
        val cellW = 56.dp.toPx()
        val cellH = 56.dp.toPx()
        // This local shadows DrawScope.size, so the canvas dimensions are read as this.size in the
        // loop conditions.
        val size = 22.dp.toPx()
        val stroke = Stroke(width = 1.35.dp.toPx(), cap = StrokeCap.Round)
        var row = 0
        // Rows start a quarter cell above the top and continue until y passes height plus one
        // cell, so partly visible rows at both edges still get drawn; for example, with cellH of
        // 154 px and height 800 px, y runs from -38.5 through 886.5.
        var y = -cellH * 0.25f
        while (y < this.size.height + cellH) {
            var col = 0
            // Alternate rows start at different offsets so the tiles are staggered.
            var x = if (row % 2 == 0) -cellW * 0.2f else cellW * 0.35f
            while (x < this.size.width + cellW) {
                // Because 3 and 7 share no factor, each run of seven columns shows all seven kinds
                // once, and each new row shifts the sequence by 5; row 0 gives kinds 0, 3, 6, 2, 5
                // and row 1 starts at 5.
                val kind = (row * 5 + col * 3) % DOODLE_KIND_COUNT
                // The tilt steps by 11 degrees over -33 to 33; for example, row 2 and column 3
                // give 5 * 11 - 33 = 22 degrees.
                val rotation = ((row + col) % DOODLE_KIND_COUNT) * 11f - 33f
                val cx = x + cellW * 0.5f
                val cy = y + cellH * 0.5f
                val center = Offset(cx, cy)
                // Pivoting on the cell center turns each doodle in place, and the transform
                // applies only to the drawing inside this block.
                rotate(degrees = rotation, pivot = center) {
                    when (kind) {
                        0 -> drawMountain(center, size, doodleColor, stroke)
                        1 -> drawSomoniMonument(center, size, doodleColor, stroke)
                        2 -> drawTeddyToy(center, size, doodleColor, stroke)
                        3 -> drawBallToy(center, size, doodleColor, stroke)
                        4 -> drawBlockToy(center, size, doodleColor, stroke)
                        5 -> drawPamyatnikPedestal(center, size, doodleColor, stroke)
                        6 -> drawKiteToy(center, size, doodleColor, stroke)
                    }
                }
                col++
                x += cellW
            }
            row++
            y += cellH
        }
    }
}

fun chatBackgroundBaseColor(darkTheme: Boolean): Color =
    if (darkTheme) Color(0xFF0B141A) else Color(0xFFE8EDE3)

/**
 * The low alpha keeps the strokes faint over the base color, and the routines below scale this
 * alpha further for their secondary strokes.
 */
fun chatDoodleColor(darkTheme: Boolean): Color =
    if (darkTheme) Color(0xFF8696A0).copy(alpha = 0.14f) else Color(0xFF3D5C4A).copy(alpha = 0.11f)

/**
 * Draws a closed jagged outline 1.35 times size wide, with its base 0.35 size below the center,
 * then draws a fainter vertical from the middle valley vertex down to the base.
 */
private fun DrawScope.drawMountain(
    center: Offset,
    size: Float,
    color: Color,
    stroke: Stroke,
) {
    val w = size * 1.35f
    val h = size
    val left = center.x - w / 2f
    val baseY = center.y + h * 0.35f
    val path = Path().apply {
        moveTo(left, baseY)
        lineTo(left + w * 0.28f, baseY - h * 0.72f)
        lineTo(left + w * 0.42f, baseY - h * 0.48f)
        lineTo(left + w * 0.58f, baseY - h * 0.82f)
        lineTo(left + w * 0.74f, baseY - h * 0.55f)
        lineTo(left + w, baseY - h * 0.68f)
        lineTo(left + w, baseY)
        close()
    }
    drawPath(path, color, style = stroke)
    drawLine(
        color = color.copy(alpha = color.alpha * 0.7f),
        start = Offset(left + w * 0.42f, baseY - h * 0.48f),
        end = Offset(left + w * 0.42f, baseY),
        strokeWidth = stroke.width * 0.8f,
    )
}

/**
 * The pedestal bottom sits 0.38 size below the center, but the figure, head and open hat path
 * stack above it up to 0.86 size above the center; with size 22 dp that top reaches about 19 dp
 * up, still inside the 28 dp half cell.
 */
private fun DrawScope.drawSomoniMonument(
    center: Offset,
    size: Float,
    color: Color,
    stroke: Stroke,
) {
    val baseW = size * 0.42f
    val baseH = size * 0.55f
    val baseX = center.x - baseW / 2f
    val baseY = center.y + size * 0.38f
    drawRect(
        color = color,
        topLeft = Offset(baseX, baseY - baseH),
        size = Size(baseW, baseH),
        style = stroke,
    )
    val topY = baseY - baseH - size * 0.05f
    val manPath = Path().apply {
        moveTo(center.x, topY - size * 0.42f)
        lineTo(center.x - size * 0.18f, topY - size * 0.12f)
        lineTo(center.x - size * 0.14f, topY + size * 0.08f)
        lineTo(center.x, topY + size * 0.02f)
        lineTo(center.x + size * 0.14f, topY + size * 0.08f)
        lineTo(center.x + size * 0.18f, topY - size * 0.12f)
        close()
    }
    drawPath(manPath, color, style = stroke)
    drawCircle(
        color = color,
        radius = size * 0.09f,
        center = Offset(center.x, topY - size * 0.48f),
        style = stroke,
    )
    // This path is never closed, so it strokes as an open zigzag.
    val hat = Path().apply {
        moveTo(center.x - size * 0.12f, topY - size * 0.56f)
        lineTo(center.x - size * 0.06f, topY - size * 0.64f)
        lineTo(center.x, topY - size * 0.61f)
        lineTo(center.x + size * 0.06f, topY - size * 0.64f)
        lineTo(center.x + size * 0.12f, topY - size * 0.56f)
    }
    drawPath(hat, color, style = stroke)
    drawLine(
        color = color,
        start = Offset(center.x + size * 0.14f, topY - size * 0.05f),
        end = Offset(center.x + size * 0.32f, topY - size * 0.28f),
        strokeWidth = stroke.width,
    )
}

/**
 * The rectangle spans from 0.15 size below the center to 0.2 size above it. The stalk rises to
 * 0.35 size above the center, which lies inside the circle whose lowest point is 0.31 size above,
 * so the two shapes join.
 */
private fun DrawScope.drawPamyatnikPedestal(
    center: Offset,
    size: Float,
    color: Color,
    stroke: Stroke,
) {
    val w = size * 0.5f
    val h = size * 0.35f
    drawRect(
        color = color,
        topLeft = Offset(center.x - w / 2f, center.y + size * 0.15f - h),
        size = Size(w, h),
        style = stroke,
    )
    drawLine(
        color = color,
        start = Offset(center.x, center.y + size * 0.15f - h),
        end = Offset(center.x, center.y - size * 0.35f),
        strokeWidth = stroke.width,
    )
    drawCircle(
        color = color,
        radius = size * 0.11f,
        center = Offset(center.x, center.y - size * 0.42f),
        style = stroke,
    )
}

/**
 * The head of radius 0.2 size sits 0.12 size above the center, with two small circles at 0.9
 * radius to each side and 0.85 radius up. The oval body runs from 0.02 above the center to 0.40
 * below it, and the two slanted legs start inside the body and end 0.48 below.
 */
private fun DrawScope.drawTeddyToy(
    center: Offset,
    size: Float,
    color: Color,
    stroke: Stroke,
) {
    val headR = size * 0.2f
    val head = Offset(center.x, center.y - size * 0.12f)
    drawCircle(color, headR, head, style = stroke)
    drawCircle(
        color = color,
        radius = headR * 0.35f,
        center = head + Offset(-headR * 0.9f, -headR * 0.85f),
        style = stroke,
    )
    drawCircle(
        color = color,
        radius = headR * 0.35f,
        center = head + Offset(headR * 0.9f, -headR * 0.85f),
        style = stroke,
    )
    drawOval(
        color = color,
        topLeft = Offset(center.x - size * 0.28f, center.y - size * 0.02f),
        size = Size(size * 0.56f, size * 0.42f),
        style = stroke,
    )
    drawLine(
        color = color,
        start = Offset(center.x - size * 0.18f, center.y + size * 0.32f),
        end = Offset(center.x - size * 0.28f, center.y + size * 0.48f),
        strokeWidth = stroke.width,
    )
    drawLine(
        color = color,
        start = Offset(center.x + size * 0.18f, center.y + size * 0.32f),
        end = Offset(center.x + size * 0.28f, center.y + size * 0.48f),
        strokeWidth = stroke.width,
    )
}

private fun DrawScope.drawBallToy(
    center: Offset,
    size: Float,
    color: Color,
    stroke: Stroke,
) {
    drawCircle(color, size * 0.32f, center, style = stroke)
    // In Compose, angles run clockwise from the 3 o'clock direction, so 200 to 280 degrees traces
    // the upper-left part of this small oval inside the ball.
    drawArc(
        color = color.copy(alpha = color.alpha * 0.75f),
        startAngle = 200f,
        sweepAngle = 80f,
        useCenter = false,
        topLeft = Offset(center.x - size * 0.2f, center.y - size * 0.2f),
        size = Size(size * 0.4f, size * 0.25f),
        style = stroke,
    )
}

private fun DrawScope.drawBlockToy(
    center: Offset,
    size: Float,
    color: Color,
    stroke: Stroke,
) {
    // The square side is 0.55 size, and the inner stroke and dot are placed as fractions of that
    // side rather than of size.
    val s = size * 0.55f
    drawRoundRect(
        color = color,
        topLeft = Offset(center.x - s / 2f, center.y - s / 2f),
        size = Size(s, s),
        cornerRadius = CornerRadius(size * 0.08f, size * 0.08f),
        style = stroke,
    )
    drawLine(
        color = color.copy(alpha = color.alpha * 0.8f),
        start = Offset(center.x - s * 0.2f, center.y - s * 0.15f),
        end = Offset(center.x + s * 0.15f, center.y + s * 0.1f),
        strokeWidth = stroke.width * 0.9f,
    )
    drawCircle(
        color = color,
        radius = size * 0.05f,
        center = Offset(center.x + s * 0.15f, center.y - s * 0.12f),
        style = stroke,
    )
}

private fun DrawScope.drawKiteToy(
    center: Offset,
    size: Float,
    color: Color,
    stroke: Stroke,
) {
    // The diamond is taller above the center (0.38 size) than below it (0.22 size), and the tail
    // continues from the bottom vertex down to 0.48 size.
    val path = Path().apply {
        moveTo(center.x, center.y - size * 0.38f)
        lineTo(center.x + size * 0.28f, center.y)
        lineTo(center.x, center.y + size * 0.22f)
        lineTo(center.x - size * 0.28f, center.y)
        close()
    }
    drawPath(path, color, style = stroke)
    drawLine(
        color = color.copy(alpha = color.alpha * 0.85f),
        start = Offset(center.x, center.y + size * 0.22f),
        end = Offset(center.x, center.y + size * 0.48f),
        strokeWidth = stroke.width,
    )
}
