/*
 * Holds one search shortcut entry: its label, icon, click action and a coming-soon flag that
 * defaults to false.
 */
package tj.stud.gapzan.feature.search.presentation.components

import androidx.compose.ui.graphics.vector.ImageVector

internal data class SearchShortcut(
    val label: String,
    val icon: ImageVector,
    val onClick: () -> Unit,
    val isComingSoon: Boolean = false,
)
