/*
 * Opens the system share sheet with a post's share text as plain text, under the given chooser
 * title.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.screen

import android.content.Context
import android.content.Intent
import tj.stud.gapzan.feature.socialfeed.domain.model.Post
import tj.stud.gapzan.feature.socialfeed.presentation.util.toShareText

internal class ShareAction(
    private val context: Context,
    private val shareChooserTitle: String,
    private val post: Post,
) : () -> Unit {
    override fun invoke() {
        // ACTION_SEND with a text/plain type and EXTRA_TEXT is the standard form that receiving
        // apps accept for shared text.
        val sendIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, post.toShareText())
        }
        // Wrapping the intent in a chooser makes the system show an app picker each time instead
        // of using a remembered default.
        context.startActivity(Intent.createChooser(sendIntent, shareChooserTitle))
    }
}
