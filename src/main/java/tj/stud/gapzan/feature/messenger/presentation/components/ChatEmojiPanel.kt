/*
 * Provides an emoji picker. A fixed list of categories defines the tabs, and the selected tab
 * index picks which category's emojis fill a grid. Tapping a tab only changes that local index.
 * Tapping an emoji passes its string to onEmojiClick, and the panel does nothing else with it.
 */
package tj.stud.gapzan.feature.messenger.presentation.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The four categories are listed in tab order, and selected indexes this list directly, so tab
 * positions and list positions are the same thing. Each entry is handed on as a whole String,
 * which may span more than one char.
 */
private val chatEmojiCategories = listOf(
    ChatEmojiCategory(
        id = "smileys",
        tabEmoji = "😀",
        emojis = listOf(
            "😀", "😃", "😄", "😁", "😆", "😅", "😂", "🤣", "😊", "😇", "🙂", "😉",
            "😍", "🥰", "😘", "😋", "😜", "🤔", "😐", "😴", "😢", "😭", "😡", "😱",
        ),
    ),
    ChatEmojiCategory(
        id = "gestures",
        tabEmoji = "👍",
        emojis = listOf(
            "👍", "👎", "👌", "✌️", "🤞", "👏", "🙌", "🙏", "🤝", "💪", "👋", "✋",
        ),
    ),
    ChatEmojiCategory(
        id = "hearts",
        tabEmoji = "❤️",
        emojis = listOf(
            "❤️", "🧡", "💛", "💚", "💙", "💜", "🖤", "🤍", "💔", "💕", "💖", "💯",
        ),
    ),
    ChatEmojiCategory(
        id = "things",
        tabEmoji = "🎉",
        emojis = listOf(
            "🎉", "🎁", "🎂", "🌹", "🌞", "⭐", "🔥", "⚽", "📚", "🎓", "☕", "🍵",
        ),
    ),
)

/** Emoji picker under the composer: one tab per category, tapping an emoji hands it on. */
@Composable
internal fun ChatEmojiPanel(onEmojiClick: (String) -> Unit) {
    // rememberSaveable keeps the chosen tab across recreation such as rotation. It starts at 0,
    // the smileys. selected is only ever set from forEachIndexed, so it stays within the list's
    // bounds.
    var selected by rememberSaveable { mutableIntStateOf(0) }
    Surface(tonalElevation = 2.dp) {
        // The height is fixed at 260 dp; the tab row takes its share and the grid scrolls in the
        // rest.
        Column(modifier = Modifier.fillMaxWidth().height(260.dp)) {
            PrimaryTabRow(selectedTabIndex = selected) {
                chatEmojiCategories.forEachIndexed { index, category ->
                    Tab(
                        selected = index == selected,
                        onClick = { selected = index },
                        text = { Text(category.tabEmoji) },
                    )
                }
            }
            // Adaptive(44.dp) fits as many 44 dp columns as the width allows. For example, a 360
            // dp panel minus 8 dp of padding leaves 352 dp, and 352 / 44 gives 8 columns.
            LazyVerticalGrid(columns = GridCells.Adaptive(44.dp), modifier = Modifier.padding(4.dp)) {
                // No key is given, so grid items are identified by position. Switching tabs swaps
                // the whole list.
                items(chatEmojiCategories[selected].emojis) { emoji ->
                    Box(
                        modifier = Modifier.size(44.dp).clickable { onEmojiClick(emoji) },
                        contentAlignment = Alignment.Center,
                    ) {
                        // 24 sp glyphs in 44 dp cells leave a tap target larger than the emoji
                        // itself.
                        Text(text = emoji, fontSize = 24.sp)
                    }
                }
            }
        }
    }
}
