package tj.stud.gapzan.testing

import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import org.robolectric.Shadows.shadowOf

/**
 * Waits for [condition], running the main looper between checks: view models resume there after their requests, which
 * the compose clock alone does not run while a progress indicator animates.
 */
fun ComposeContentTestRule.until(condition: () -> Boolean) = waitUntil(10_000) {
    shadowOf(Looper.getMainLooper()).idle()
    condition()
}

/**
 * Runs the main looper (where view models work) until [probe] gives a value, for up to ten seconds; a timeout names
 * [state].
 */
fun <T : Any> awaitValue(state: () -> Any? = { null }, probe: () -> T?): T {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        probe()?.let { return it }
        check(System.currentTimeMillis() < end) { "timed out waiting; state: ${state()}" }
        Thread.sleep(20)
    }
}

fun awaitTrue(state: () -> Any? = { null }, probe: () -> Boolean) {
    awaitValue(state) { probe().takeIf { it } }
}
