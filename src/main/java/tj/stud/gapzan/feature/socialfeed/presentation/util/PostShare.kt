/*
 * Builds plain share text for a post: author name and colon, trimmed content, then formatted
 * hashtags only if present.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.util

import tj.stud.gapzan.core.common.text.HashtagUtils
import tj.stud.gapzan.feature.socialfeed.domain.model.Post

fun Post.toShareText(): String = buildString {
    append("$authorDisplayName:\n")
    append(content.trim())
    if (hashtags.isNotEmpty()) {
        append("\n")
        append(HashtagUtils.formatForDisplay(hashtags))
    }
}.trim()
