/*
 * Tests the back-stack helpers on a real NavHostController without any UI. navController builds a
 * controller with a minimal navigator named screen, a ViewModelStore and a resumed lifecycle
 * owner, sets a graph over the listed routes, starts at one route and navigates to the rest in
 * order. stack leaves out the graph entry itself, so assertions compare only the screens' routes.
 */
package tj.stud.gapzan.core.ui

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavDestination
import androidx.navigation.NavDestinationBuilder
import androidx.navigation.NavGraph
import androidx.navigation.NavHostController
import androidx.navigation.Navigator
import androidx.navigation.createGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tj.stud.gapzan.core.ui.navigation.isOnDifferentActiveCall
import tj.stud.gapzan.core.ui.navigation.popBackOrNavigate
import tj.stud.gapzan.core.ui.navigation.popBackOrNavigateToTab
import tj.stud.gapzan.core.ui.navigation.popCreateToList
import tj.stud.gapzan.core.ui.navigation.popVideoCallScreens

/** The back-stack rules of the navigation helpers, on a real NavHostController. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NavigationHelpersTest {

    @Navigator.Name("screen")
    private class ScreenNavigator : Navigator<NavDestination>() {
        override fun createDestination() = NavDestination(this)
    }

    /**
     * The placeholders let concrete routes such as videocalls/outgoing/u2 match.
     */
    private val routes = listOf(
        "main/home", "main/search", "jobs/list", "jobs/create",
        "videocalls/outgoing/{otherUserId}", "videocalls/active/{callId}",
    )

    /** Starts at [start] and then opens [opened] in order. */
    private fun navController(start: String, vararg opened: String): NavHostController {
        val controller = NavHostController(RuntimeEnvironment.getApplication())
        val navigator = ScreenNavigator()
        controller.navigatorProvider.addNavigator(navigator)
        // The controller needs its ViewModelStore before the graph is set.
        controller.setViewModelStore(ViewModelStore())
        val owner = object : LifecycleOwner {
            // createUnsafe skips the main-thread checks, and RESUMED lets back-stack entries move
            // to resumed.
            override val lifecycle = LifecycleRegistry.createUnsafe(this).apply {
                currentState = Lifecycle.State.RESUMED
            }
        }
        controller.setLifecycleOwner(owner)
        controller.graph = controller.createGraph(startDestination = start) {
            routes.forEach { destination(NavDestinationBuilder(navigator, it)) }
        }
        opened.forEach { controller.navigate(it) }
        return controller
    }

    private val NavHostController.stack: List<String?>
        get() = currentBackStack.value.filter { it.destination !is NavGraph }.map { it.destination.route }

    @Test
    fun createScreenReturnsToItsListAndFlagsItForRefresh() {
        val nav = navController("main/home", "jobs/list", "jobs/create")
        // Pops the create screen and sets refresh_jobs to true in the list entry's saved state,
        // which the list can read on return.
        nav.popCreateToList("jobs/list", "refresh_jobs")
        assertEquals(listOf("main/home", "jobs/list"), nav.stack)
        assertEquals(true, nav.currentBackStackEntry!!.savedStateHandle.get<Boolean>("refresh_jobs"))

        // Opened with nothing beneath it, the create screen gives way to the list.
        val deepLinked = navController("jobs/create")
        deepLinked.popCreateToList("jobs/list", "refresh_jobs")
        // With no list beneath it, the helper navigates to the list rather than leaving the stack
        // empty.
        assertEquals("jobs/list", deepLinked.currentDestination?.route)
    }

    @Test
    fun backPopsWhenItCanAndOtherwiseOpensTheFallback() {
        val nav = navController("main/home", "jobs/list", "jobs/create")
        // There is an entry to go back to, so the helper pops and the fallback is not opened.
        nav.popBackOrNavigate("jobs/list")
        assertEquals(listOf("main/home", "jobs/list"), nav.stack)

        val alone = navController("jobs/list")
        // A lone screen cannot pop, so the helper opens the tab route.
        alone.popBackOrNavigateToTab("main/search")
        assertEquals("main/search", alone.currentDestination?.route)

        val single = navController("jobs/create")
        single.popBackOrNavigate("jobs/list")
        // Also with a single screen, the plain helper navigates to its fallback.
        assertEquals("jobs/list", single.currentDestination?.route)
    }

    @Test
    fun endingACallPopsEveryCallScreenAndOnlyCallScreensBlockAnotherCall() {
        val nav = navController("main/home", "videocalls/outgoing/u2", "videocalls/active/c1")
        // While call c1 is on screen, asking for c2 reports a different active call.
        assertTrue(isOnDifferentActiveCall(nav, "c2"))
        popVideoCallScreens(nav)
        // Both the outgoing and the active call screens go, and only home stays.
        assertEquals(listOf("main/home"), nav.stack)
        // With no call screen left, no call blocks c2.
        assertFalse(isOnDifferentActiveCall(nav, "c2"))
    }
}
