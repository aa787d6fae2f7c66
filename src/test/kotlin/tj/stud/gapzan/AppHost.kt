package tj.stud.gapzan

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import com.galsadex.sdk.GalsaDex
import com.galsadex.sdk.models.SdkAuthResponse
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowChoreographer
import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService
import tj.stud.gapzan.feature.authentication.data.remote.AuthSessionRestorer
import tj.stud.gapzan.feature.authentication.di.AuthBootstrapEntryPoint
import tj.stud.gapzan.testing.TestBackend.signUp
import tj.stud.gapzan.testing.syncServerClock

/**
 * The program as Robolectric hosts it: the Application named by the manifest (GapZanApplication, built on the Dagger
 * component) and its activities, pointed at the replacement backend. The caller starts the backend first
 * (TestBackend.start() in a @BeforeClass), since the Application reads the backend URL when it is created.
 */
object AppHost {
    val app: GapZanApplication get() = ApplicationProvider.getApplicationContext()

    fun <T> entryPoint(type: Class<T>): T = EntryPointAccessors.fromApplication(app, type)

    /** Registers a user on the backend, stores its tokens as a sign-in does, and restores them as a start does. */
    fun storeSession(name: String = "Start"): SdkAuthResponse = runBlocking {
        val auth = GalsaDex.getInstance().signUp(name)
        storeTokens(auth.token, auth.refreshToken.orEmpty())
        auth
    }

    fun storeTokens(accessToken: String, refreshToken: String) = runBlocking {
        entryPoint(SessionEntryPoint::class.java).localSessionProvider().saveAuthTokens(accessToken, refreshToken)
        entryPoint(AuthBootstrapEntryPoint::class.java).authSessionRestorer().restore()
    }

    /** The app's realtime socket, which a restored session opens. */
    val realtime: GapZanRealtimeService
        get() = AuthSessionRestorer::class.java.getDeclaredField("realtimeService").apply { isAccessible = true }
            .get(entryPoint(AuthBootstrapEntryPoint::class.java).authSessionRestorer()) as GapZanRealtimeService

    /**
     * Ends what a test's app leaves behind: the stored session, the realtime socket a restored session opens, and the
     * clock the socket synced (ServerClock is process-wide, and its time stands still here). Frames follow the looper again.
     */
    fun signOut() {
        ShadowChoreographer.setPaused(false)
        runBlocking { entryPoint(SessionEntryPoint::class.java).localSessionProvider().clearSession() }
        realtime.disconnect()
        settle(300)
        syncServerClock(0L, 0L)
    }

    fun <A : android.app.Activity> launch(type: Class<A>, intent: Intent? = null): ActivityController<A> =
        (if (intent == null) Robolectric.buildActivity(type) else Robolectric.buildActivity(type, intent)).setup()

    /**
     * Runs the main looper, with the backend's answers arriving meanwhile, until [done] or the time runs out. With
     * ShadowChoreographer paused, each step is one frame, laid out before the next as a phone's window would be.
     */
    fun settle(timeoutMs: Long = 15_000, done: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            repeat(3) {
                shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay())
                layOut()
            }
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** Compose measures what changed when its window draws, and Robolectric's windows don't draw: lay those out here. */
    private fun layOut() {
        fun layOut(view: View) {
            if (view is ViewRootForTest && view.hasPendingMeasureOrLayout && view.isLaidOut) {
                view.requestLayout()
                view.measure(exactly(view.width), exactly(view.height))
                view.layout(view.left, view.top, view.right, view.bottom)
            }
            if (view is ViewGroup) (0 until view.childCount).forEach { layOut(view.getChildAt(it)) }
        }
        val windows = WindowManagerGlobal.getInstance()
        windows.viewRootNames.forEach { layOut(windows.getRootView(it)) }
    }

    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

    /** The semantics nodes on the visible screen (the activity's window, then its popups), unmerged, in order. */
    fun screenNodes(activity: android.app.Activity): List<SemanticsNode> {
        val nodes = mutableListOf<SemanticsNode>()
        fun collect(node: SemanticsNode) {
            nodes += node
            node.children.forEach(::collect)
        }
        fun walk(view: View) {
            if (view is RootForTest) collect(view.semanticsOwner.unmergedRootSemanticsNode)
            if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(activity.window.decorView)
        val windows = WindowManagerGlobal.getInstance()
        windows.viewRootNames.map { windows.getRootView(it) }
            .filter { it !== activity.window.decorView && it.context.owner() === activity }
            .forEach(::walk)
        return nodes
    }

    private fun Context.owner(): Context =
        generateSequence(this) { (it as? ContextWrapper)?.baseContext }.firstOrNull { it is android.app.Activity } ?: this

    /** The texts on the visible screen, in semantics order. */
    fun screenText(activity: android.app.Activity): List<String> = screenNodes(activity).flatMap { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
    }.filter { it.isNotBlank() }

    private fun SemanticsNode.shows(text: String) = config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
    private fun SemanticsNode.describedAs(text: String) = text in config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /**
     * Taps, once it is on the screen, the first clickable node that shows [label] or holds a child that does, else the
     * first one so described (an icon button), as a person reads the screen.
     */
    fun tap(activity: android.app.Activity, label: String) {
        var target: SemanticsNode? = null
        assertTrue(label, settle {
            val clickable = screenNodes(activity).filter { SemanticsActions.OnClick in it.config }
            target = clickable.firstOrNull { node -> node.shows(label) || node.children.any { it.shows(label) } }
                ?: clickable.firstOrNull { node -> (listOf(node) + node.children).any { it.describedAs(label) } }
            target != null
        })
        target!!.config[SemanticsActions.OnClick].action!!()
    }

    /** Whether the screen comes to show [shown] and no longer [gone]. */
    fun shows(activity: android.app.Activity, shown: String, gone: String) =
        settle { screenText(activity).let { shown in it && gone !in it } }

    /** Types [text] into the first text field, once the screen shows [screen]. */
    fun type(activity: android.app.Activity, screen: String, text: String) {
        assertTrue(screen, settle { screen in screenText(activity) })
        screenNodes(activity).first { SemanticsActions.SetText in it.config }
            .config[SemanticsActions.SetText].action!!(AnnotatedString(text))
    }

    /** Draws the window into a PNG. */
    fun screenshot(activity: android.app.Activity, file: File) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
