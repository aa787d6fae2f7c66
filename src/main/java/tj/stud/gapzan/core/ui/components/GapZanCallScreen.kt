/*
 * Draws the call UI as stateless composables. Every text, flag and action arrives as a parameter,
 * and taps go back through the callbacks, so the caller owns all call state and redraws the screen
 * when it changes. GapZanCallScreen stacks a gradient backdrop, the header, an icon bubble chosen
 * by GapZanCallKind, the name and status, and then two button rows pinned to the bottom. The
 * private CallControl draws the smaller toggle buttons and CallAction the larger coloured decline,
 * accept and cancel buttons. Each pairs an icon button with a text label.
 */
package tj.stud.gapzan.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import tj.stud.gapzan.core.ui.theme.IndigoDeep
import tj.stud.gapzan.core.ui.theme.VioletElectric

/**
 * Only picks icons: Videocam for VIDEO and Call otherwise, in both the central bubble and the
 * accept button.
 */
enum class GapZanCallKind {
    AUDIO,
    VIDEO,
}

/**
 * Fixed colours, not theme colours, so accept and end look the same under every theme.
 */
private val AcceptGreen = Color(0xFF22C55E)
private val EndRed = Color(0xFFEF4444)

/**
 * Full-screen call card shared by the ringing, outgoing and active call screens.
 *
 * An incoming call ([isIncoming]) offers decline and accept; any other call offers the cancel
 * button. Both rows show only while [showCancel]. Each in-call control (mute, speaker, hold, add
 * participant) appears only when its callback is given; its label names the action a tap takes.
 */
@Composable
fun GapZanCallScreen(
    callKind: GapZanCallKind,
    title: String,
    contactName: String,
    statusText: String,
    isLoading: Boolean,
    cancelLabel: String,
    declineLabel: String,
    acceptLabel: String,
    unmuteLabel: String,
    muteLabel: String,
    modifier: Modifier = Modifier,
    isIncoming: Boolean = false,
    showCancel: Boolean = true,
    participantHint: String? = null,
    isMuted: Boolean = false,
    isSpeakerOn: Boolean = false,
    isOnHold: Boolean = false,
    speakerLabel: String = "",
    earpieceLabel: String = "",
    resumeLabel: String = "",
    holdLabel: String = "",
    addParticipantLabel: String = "",
    onCancel: () -> Unit = {},
    onAccept: () -> Unit = {},
    onDecline: () -> Unit = {},
    onMute: (() -> Unit)? = null,
    onSpeaker: (() -> Unit)? = null,
    onHold: (() -> Unit)? = null,
    onAddParticipantClick: (() -> Unit)? = null,
) {
    // The gradient runs from IndigoDeep at the top to VioletElectric at 85% alpha at the bottom.
    // It is drawn over the whole area on top of the caller's modifier.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(IndigoDeep, VioletElectric.copy(alpha = 0.85f)))),
    ) {
        // The 48dp vertical padding keeps the title and the bottom buttons away from the screen
        // edges.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp, vertical = 48.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(title, color = Color.White.copy(alpha = 0.7f), style = MaterialTheme.typography.labelLarge)
            Spacer(Modifier.height(32.dp))
            Box(
                modifier = Modifier
                    .size(112.dp)
                    .background(Color.White.copy(alpha = 0.12f), CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // Decorative: contentDescription is null because the title and contactName carry
                // the meaning.
                Icon(
                    imageVector = if (callKind == GapZanCallKind.VIDEO) Icons.Filled.Videocam else Icons.Filled.Call,
                    contentDescription = null,
                    modifier = Modifier.size(48.dp),
                    tint = Color.White,
                )
            }
            Spacer(Modifier.height(24.dp))
            Text(
                text = contactName,
                color = Color.White,
                style = MaterialTheme.typography.headlineSmall,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(8.dp))
            Text(statusText, color = Color.White.copy(alpha = 0.8f), style = MaterialTheme.typography.bodyLarge)
            // A null hint skips both the spacer and the text, so no empty gap is left.
            participantHint?.let {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = it,
                    color = Color.White.copy(alpha = 0.7f),
                    style = MaterialTheme.typography.bodySmall,
                    textAlign = TextAlign.Center,
                )
            }
            // The 16dp spacer sits inside the branch, so nothing is reserved while not loading and
            // the content below moves down when the spinner appears.
            if (isLoading) {
                Spacer(Modifier.height(16.dp))
                CircularProgressIndicator(color = Color.White, strokeWidth = 2.dp)
            }
            // Takes all leftover height and pushes both button rows to the bottom, however tall
            // the content above is.
            Spacer(Modifier.weight(1f))
            // SpaceEvenly spreads whichever controls exist. With no callbacks the row is empty,
            // but the 32dp spacer after it still shows.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
            ) {
                // The icon and label name the tap's effect. When isMuted is true the button shows
                // MicOff, reads unmuteLabel and is highlighted.
                onMute?.let {
                    CallControl(
                        icon = if (isMuted) Icons.Filled.MicOff else Icons.Filled.Mic,
                        label = if (isMuted) unmuteLabel else muteLabel,
                        active = isMuted,
                        onClick = it,
                    )
                }
                // The icon stays VolumeUp in both states; only the label and the highlight change.
                // While the speaker is on, the label reads earpieceLabel.
                onSpeaker?.let {
                    CallControl(
                        icon = Icons.AutoMirrored.Filled.VolumeUp,
                        label = if (isSpeakerOn) earpieceLabel else speakerLabel,
                        active = isSpeakerOn,
                        onClick = it,
                    )
                }
                // While on hold the button shows PlayArrow with resumeLabel, which is what a tap
                // does; otherwise it shows Pause with holdLabel.
                onHold?.let {
                    CallControl(
                        icon = if (isOnHold) Icons.Filled.PlayArrow else Icons.Filled.Pause,
                        label = if (isOnHold) resumeLabel else holdLabel,
                        active = isOnHold,
                        onClick = it,
                    )
                }
                // Never highlighted, since adding a participant has no on/off state.
                onAddParticipantClick?.let {
                    CallControl(icon = Icons.Filled.PersonAdd, label = addParticipantLabel, active = false, onClick = it)
                }
            }
            Spacer(Modifier.height(32.dp))
            // A false showCancel hides the decline/accept pair and the cancel button alike,
            // leaving only the in-call controls.
            if (showCancel) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                ) {
                    if (isIncoming) {
                        // Decline sits on the left and accept on the right. The accept icon
                        // matches the call kind.
                        CallAction(Icons.Filled.CallEnd, declineLabel, EndRed, onDecline)
                        CallAction(
                            if (callKind == GapZanCallKind.VIDEO) Icons.Filled.Videocam else Icons.Filled.Call,
                            acceptLabel,
                            AcceptGreen,
                            onAccept,
                        )
                    } else {
                        CallAction(Icons.Filled.CallEnd, cancelLabel, EndRed, onCancel)
                    }
                }
            }
        }
    }
}

/**
 * active inverts the colours: a white disc with an IndigoDeep icon when on, and a white disc at
 * 16% alpha with a white icon when off. The label is both the visible text and the icon's content
 * description.
 */
@Composable
private fun CallControl(icon: ImageVector, label: String, active: Boolean, onClick: () -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        FilledIconButton(
            onClick = onClick,
            modifier = Modifier.size(56.dp),
            colors = IconButtonDefaults.filledIconButtonColors(
                containerColor = if (active) Color.White else Color.White.copy(alpha = 0.16f),
                contentColor = if (active) IndigoDeep else Color.White,
            ),
        ) {
            Icon(icon, contentDescription = label)
        }
        Spacer(Modifier.height(6.dp))
        Text(label, color = Color.White, style = MaterialTheme.typography.labelSmall)
    }
}

/**
 * Larger than CallControl, at 68dp with a 30dp icon. Its fill colour comes from the caller, and
 * the label again doubles as the content description.
 */
@Composable
private fun CallAction(icon: ImageVector, label: String, color: Color, onClick: () -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        FilledIconButton(
            onClick = onClick,
            modifier = Modifier.size(68.dp),
            colors = IconButtonDefaults.filledIconButtonColors(containerColor = color, contentColor = Color.White),
        ) {
            Icon(icon, contentDescription = label, modifier = Modifier.size(30.dp))
        }
        Spacer(Modifier.height(8.dp))
        Text(label, color = Color.White, style = MaterialTheme.typography.labelMedium)
    }
}
