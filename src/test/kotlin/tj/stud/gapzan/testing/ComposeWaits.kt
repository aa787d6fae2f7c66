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
