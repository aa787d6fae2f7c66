/*
 * A red rounded pill that shows the live_on_air text and acts as a button. Taps go to onClick, and
 * the caller places it through modifier.
 */
package tj.stud.gapzan.feature.reels.presentation.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import tj.stud.gapzan.feature.reels.R

/** A red "on air" pill for a stream that is live. */
@Composable
fun LiveOnAirButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Giving onClick to Surface makes the whole pill, not only the text, take the tap.
    Surface(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        color = Color(0xFFFF1744),
    ) {
        // The text's padding sets the pill's size. At this text size the height stays near 32dp,
        // so 16dp corners make the ends fully round.
        Text(
            text = stringResource(R.string.live_on_air),
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            color = Color.White,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
