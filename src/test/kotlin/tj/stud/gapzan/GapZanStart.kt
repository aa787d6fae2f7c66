package tj.stud.gapzan

import java.io.File
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import tj.stud.gapzan.testing.TestBackend

/**
 * The README's start command: the program in Robolectric, its host, against the replacement backend started here.
 * It prints the text on the visible screen and writes it as a PNG (-Dgapzan.start.png, default target/gapzan-start.png).
 * With -Dgapzan.start.session=true a signed-in session is stored first, so the app opens on the main tabs.
 * Not a test: surefire runs it only when named with -Dtest=GapZanStart.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GapZanStart {
    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            println("backend: " + TestBackend.start())
        }
    }

    @Test
    fun start() {
        if (System.getProperty("gapzan.start.session").toBoolean()) {
            println("session: " + AppHost.storeSession().user.email)
        }
        // Frames follow the clock, so the app's endless animations don't keep the looper busy.
        ShadowChoreographer.setPaused(true)
        val activity = AppHost.launch(MainActivity::class.java).get()
        AppHost.settle(timeoutMs = 12_000)
        println("screen:")
        AppHost.screenText(activity).forEach { println("  $it") }
        val png = File(System.getProperty("gapzan.start.png", "target/gapzan-start.png"))
        AppHost.screenshot(activity, png)
        println("png: " + png.absolutePath)
        ShadowChoreographer.setPaused(false)
    }
}
