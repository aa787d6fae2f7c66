/*
 * Builds a rough local risk score by joining the title, description and hashtags into one
 * lowercase string and matching keyword fragments in it; blocked terms win over suspicious ones.
 */
package tj.stud.gapzan.feature.moderation.content.analyzer

import tj.stud.gapzan.core.domain.moderation.ContentModerationInput

/**
 * Sarlavha, tavsif va hashtaglardagi kalit so'zlar bo'yicha sodda local risk bahosi.
 */
class RiskAnalyzer {

    fun preCheckScore(input: ContentModerationInput): Int {
        val text = buildString {
            input.title?.let { append(it).append(' ') }
            input.description?.let { append(it).append(' ') }
            input.hashtags.joinTo(this, separator = " ") { "#$it" }
        }.lowercase()

        // Returns 0 when nothing was supplied, for example a null title, a null description and no
        // hashtags.
        if (text.isBlank()) return 0
        return when {
            // This is a substring match, so a fragment inside a longer word also counts; text with
            // both kinds of terms scores 80.
            BLOCKED.any { it in text } -> 80
            SUSPICIOUS.any { it in text } -> 35
            else -> 0
        }
    }

    companion object {
        private val BLOCKED = listOf("порно", "porn", "terror", "террор")
        private val SUSPICIOUS = listOf("casino", "наркот", "мошен")
    }
}
