/*
 * Wraps the navigation controller in a callable that shows the stories top-bar action for whatever
 * back stack entry it is given.
 */
package tj.stud.gapzan.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

private class MainNavHostStoriesEntry(
    private val navController: NavHostController
) { @Composable operator fun invoke(entry: NavBackStackEntry) { HomeStoriesTopBarAction(navController, entry) } }
