/*
 * Builds the five-tab bottom bar and turns tab taps into navigation on the given controller. When
 * shown, it hands the animated bar a fixed list of items (route, label, outlined and filled icon,
 * accent colour) plus the current route. Selecting an item navigates with the usual tab pattern:
 * pop back to the graph's start destination, saving the popped state, then restore any state saved
 * for the chosen route. The caller decides whether the bar appears and whether it is drawn
 * immersive on the reels tab.
 */
package tj.stud.gapzan.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.automirrored.outlined.Chat
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.VideoLibrary
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import tj.stud.gapzan.core.ui.components.GapZanAnimatedBottomBar
import tj.stud.gapzan.core.ui.components.GapZanBottomBarItem
import tj.stud.gapzan.core.ui.navigation.MainTab
import tj.stud.gapzan.core.ui.theme.CyanAccent
import tj.stud.gapzan.core.ui.theme.VioletElectric
import tj.stud.gapzan.core.ui.theme.VioletGlow

@Composable
fun MainBottomBar(
    showBottomBar: Boolean,
    currentRoute: String?,
    navController: NavHostController,
    isReelsTab: Boolean
) {
        // When false nothing is emitted, so the bar leaves composition entirely rather than being
        // hidden.
        if (showBottomBar) {
        // Rebuilt on each composition while visible; list order is the order passed to the bar.
        val items = listOf(
            GapZanBottomBarItem(MainTab.HOME.route, "Home", Icons.Outlined.Home, Icons.Default.Home, VioletElectric),
            GapZanBottomBarItem(MainTab.REELS.route, "Reels", Icons.Outlined.VideoLibrary, Icons.Default.VideoLibrary, Color(0xFFFF2D87)),
            GapZanBottomBarItem(MainTab.MESSAGES.route, "Messages", Icons.AutoMirrored.Outlined.Chat, Icons.AutoMirrored.Filled.Chat, CyanAccent),
            GapZanBottomBarItem(MainTab.SEARCH.route, "Search", Icons.Outlined.Search, Icons.Default.Search, VioletGlow),
            GapZanBottomBarItem(MainTab.PROFILE.route, "Profile", Icons.Outlined.Person, Icons.Default.Person, Color(0xFF8B5CF6))
        )
        
        GapZanAnimatedBottomBar(
            items = items,
            currentRoute = currentRoute,
            onItemSelected = { route ->
                navController.navigate(route) {
                    // Popping to the start destination stops the back stack from growing with each
                    // tab switch; saveState keeps the popped entries' state for later restoring.
                    popUpTo(navController.graph.findStartDestination().id) {
                        saveState = true
                    }
                    // Prevents a second copy when the chosen tab is already on top.
                    launchSingleTop = true
                    // Brings back what an earlier popUpTo saved for this route, so returning to a
                    // tab resumes it instead of starting fresh.
                    restoreState = true
                }
            },
            immersive = isReelsTab
        )
    }
}
