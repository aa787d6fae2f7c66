/*
 * Builds and shares invite texts. buildInviteMessages fills each template with the trimmed name
 * and the link from GapZanInviteLink.build, and shareGapZanInvite sends one finished message
 * through the system share chooser.
 */
package tj.stud.gapzan.core.ui.invite

import android.content.Context
import android.content.Intent
import tj.stud.gapzan.core.common.invite.GapZanInviteLink

fun shareGapZanInvite(
    context: Context,
    userId: String,
    displayName: String,
    message: String,
    chooserTitle: String,
) {
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, message)
        putExtra(Intent.EXTRA_SUBJECT, chooserTitle)
    }
    context.startActivity(Intent.createChooser(intent, chooserTitle))
}

fun buildInviteMessages(
    displayName: String,
    userId: String,
    templates: List<String>,
): List<String> {
    val link = GapZanInviteLink.build(userId, displayName)
    // A blank or whitespace-only display name falls back to "друг".
    val name = displayName.trim().ifBlank { "друг" }
    // Templates use %1$s for the name and %2$s for the invite link.
    return templates.map { template ->
        template.replace("%1\$s", name).replace("%2\$s", link)
    }
}
