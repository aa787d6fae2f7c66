/*
 * Holds one bottom bar entry; selectedIcon defaults to icon, and activeColor defaults to the
 * theme's violet.
 */
package tj.stud.gapzan.core.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import tj.stud.gapzan.core.ui.theme.VioletElectric

data class GapZanBottomBarItem(
    val route: String,
    val contentDescription: String,
    val icon: ImageVector,
    val selectedIcon: ImageVector = icon,
    val activeColor: Color = VioletElectric,
)
