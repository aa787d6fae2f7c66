/*
 * Groups a list of emoji strings under an id and a single tab emoji.
 */
package tj.stud.gapzan.feature.messenger.presentation.components

internal data class ChatEmojiCategory(
    val id: String,
    val tabEmoji: String,
    val emojis: List<String>,
)
