/*
 * Draws the body of a gift bottom sheet in one of two modes, chosen by duelActive. In duel mode it
 * shows two recipient buttons and three gift options. Otherwise it shows an informational text and
 * a close button. The recipient choice is owned by the caller: giftForHost only decides which
 * button is highlighted, and onSelectRecipient only reports taps, so the highlight moves only
 * after the caller passes the new value back in.
 */
package tj.stud.gapzan.feature.reels.presentation.components.gift

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import tj.stud.gapzan.feature.reels.R

/**
 * The ColumnScope receiver only limits where this can be called; the body builds its own inner
 * Column and does not use the receiver's scope.
 */
@Composable
internal fun ColumnScope.GiftBottomSheetColumnContent(
    duelActive: Boolean,
    hostName: String,
    challengerName: String,
    giftForHost: Boolean,
    onSelectRecipient: (Boolean) -> Unit,
    onSendDuelGift: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Duel mode uses a literal title, and any other mode reads it from resources.
        Text(
            if (duelActive) {
                "Подарок в дуели"
            } else {
                stringResource(R.string.live_gifts_title)
            },
            style = MaterialTheme.typography.titleLarge,
        )
        Spacer(Modifier.height(12.dp))
        if (duelActive) {
            // Recipient picker: the highlighted button marks who receives the gift
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Both buttons take weight(1f), so they split the row width equally after the 8.dp
                // gap. Exactly one is coloured at a time: giftForHost = true colours this one and
                // greys the other.
                Button(
                    onClick = { onSelectRecipient(true) },
                    modifier = Modifier.weight(1f),
                    colors =
                        ButtonDefaults.buttonColors(
                            containerColor =
                                if (giftForHost) {
                                    Color(0xFFFF2D87)
                                } else {
                                    Color.Gray
                                },
                        ),
                ) { Text(hostName) }
                // Passing false selects the challenger, so tapping here while giftForHost is true
                // asks the caller to flip it to false.
                Button(
                    onClick = { onSelectRecipient(false) },
                    modifier = Modifier.weight(1f),
                    colors =
                        ButtonDefaults.buttonColors(
                            containerColor =
                                if (!giftForHost) {
                                    Color(0xFF5C9DFF)
                                } else {
                                    Color.Gray
                                },
                        ),
                ) { Text(challengerName) }
            }
            Spacer(Modifier.height(16.dp))
            Text(
                "Выберите подарок (+10 очков за монету)",
                color = Color.Gray,
            )
            Spacer(Modifier.height(8.dp))
            // The options differ only by label and by the Int (1, 5, 10) given alongside the
            // shared onSendDuelGift callback.
            DuelGiftOption("🌹 Роза", 1, onSendDuelGift)
            DuelGiftOption("💎 Алмаз", 5, onSendDuelGift)
            DuelGiftOption("👑 Корона", 10, onSendDuelGift)
        } else {
            Text(
                stringResource(R.string.live_gifts_body),
                textAlign = TextAlign.Start,
            )
            Spacer(Modifier.height(20.dp))
            // onDismiss is wired only in non-duel mode, so the duel layout offers no close button
            // of its own.
            Button(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) {
                Text("Закрыть")
            }
        }
        // This bottom spacing applies in both modes.
        Spacer(Modifier.height(24.dp))
    }
}
