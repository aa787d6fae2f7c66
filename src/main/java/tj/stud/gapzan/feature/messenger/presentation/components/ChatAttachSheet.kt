/*
 * Offers photo, video and document attachments in a modal bottom sheet, with the labels passed in
 * by the caller. Each option calls onDismiss first and then its pick callback, so the sheet's
 * dismiss handling runs before the picker callback.
 */
package tj.stud.gapzan.feature.messenger.presentation.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

/** Bottom sheet with the three attachment kinds; picking one closes the sheet. */
@Composable
fun ChatAttachSheet(
    attachPhotoLabel: String,
    attachVideoLabel: String,
    attachDocLabel: String,
    onPickPhoto: () -> Unit,
    onPickVideo: () -> Unit,
    onPickDocument: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Swiping the sheet away or tapping outside it also calls onDismiss, without picking anything.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(modifier = Modifier.navigationBarsPadding()) {
            // Dismissing first matters because the pick callback may open another screen. The
            // sheet has then already been asked to close.
            AttachOption(Icons.Outlined.Image, attachPhotoLabel) { onDismiss(); onPickPhoto() }
            AttachOption(Icons.Outlined.Videocam, attachVideoLabel) { onDismiss(); onPickVideo() }
            AttachOption(Icons.Outlined.Description, attachDocLabel) { onDismiss(); onPickDocument() }
        }
    }
}

/**
 * Draws a clickable list row. The icon's contentDescription is null because the label text already
 * names the option for accessibility.
 */
@Composable
private fun AttachOption(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit,
) {
    ListItem(
        headlineContent = { Text(label) },
        leadingContent = { Icon(icon, contentDescription = null) },
        modifier = Modifier.clickable(onClick = onClick),
    )
}
