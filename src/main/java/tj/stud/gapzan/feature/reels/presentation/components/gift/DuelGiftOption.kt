package tj.stud.gapzan.feature.reels.presentation.components.gift

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** One gift of the duel gift picker: its label and coin count; a tap sends that many coins. */
@Composable
internal fun DuelGiftOption(label: String, points: Int, onSend: (Int) -> Unit) {
    OutlinedButton(
        onClick = { onSend(points) },
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
    ) {
        Text("$label · $points")
    }
}
