/*
 * Converts conversation kinds to and from the lowercase strings "direct" and "group".
 */
package tj.stud.gapzan.feature.messenger.domain.model

import java.util.Locale

enum class ConversationType {
    DIRECT,
    GROUP;

    companion object {
        fun fromRaw(value: String?): ConversationType {
            // Matching ignores case and surrounding spaces, so " Group " reads as GROUP. Null and
            // every other value become DIRECT.
            return when (value?.trim()?.lowercase(Locale.ROOT)) {
                "group" -> GROUP
                else -> DIRECT
            }
        }

        fun toRaw(type: ConversationType): String {
            return when (type) {
                DIRECT -> "direct"
                GROUP -> "group"
            }
        }
    }
}
