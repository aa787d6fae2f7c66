/*
 * Drives the app under Robolectric against the test backend, which the companion starts once per
 * class. The tests cover start-up, restoring and dropping a stored session, signing in, resuming,
 * and the push and call intents that MainActivity and IncomingCallActivity receive. Each test
 * stores or creates users through the backend SDK and opens activities through open, which records
 * their controllers. It then asserts that settle reports a condition on the composed screen text
 * or semantics nodes. close() tears down every recorded activity and signs out, so no test
 * inherits another's screen or session.
 */
package tj.stud.gapzan

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.galsadex.sdk.GalsaDex
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import tj.stud.gapzan.AppHost.app
import tj.stud.gapzan.AppHost.entryPoint
import tj.stud.gapzan.AppHost.realtime
import tj.stud.gapzan.AppHost.screenNodes
import tj.stud.gapzan.AppHost.screenText
import tj.stud.gapzan.AppHost.settle
import tj.stud.gapzan.AppHost.storeSession
import tj.stud.gapzan.AppHost.storeTokens
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.audiocalls.CallsWiring
import tj.stud.gapzan.feature.authentication.di.AuthBootstrapEntryPoint
import tj.stud.gapzan.feature.messenger.MessengerWiring
import tj.stud.gapzan.feature.notification.push.GapZanPushForegroundService
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.TestBackend.signUp

/** The app-level jobs (JOBS.md A1-A4, A7, A9) through GapZanApplication, its Dagger component and its activities. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * A getter, so each use asks the component's entry point again instead of keeping one instance
     * across the app.onCreate() call below.
     */
    private val restorer get() = entryPoint(AuthBootstrapEntryPoint::class.java).authSessionRestorer()
    private val session get() = entryPoint(SessionEntryPoint::class.java).localSessionProvider()
    /**
     * Every controller started in a test is recorded here so close() can destroy it, including
     * those from tests that fail early.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /**
     * Records the controller before returning its activity, so the activity is torn down even if
     * the caller only keeps the Activity.
     */
    private fun <A : Activity> open(type: Class<A>, intent: Intent? = null): A =
        AppHost.launch(type, intent).also { opened += it }.get()

    /** Frames follow the clock, so the app's endless animations don't keep the looper busy. */
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    /**
     * Leaves no screen, socket, session or synced clock behind: the app's DataStore and ServerClock are process-wide,
     * and the clock's time stands still here.
     */
    @After
    fun close() {
        // Controllers are walked back through pause, stop and destroy in lifecycle order before
        // signing out.
        opened.forEach { it.pause().stop().destroy() }
        AppHost.signOut()
    }

    @Test
    fun startOpensTheDatabaseAndStartsPushOnlyWithAStoredSession() {
        // First start with nothing stored: the restorer must finish and the database file must
        // exist, yet no service may have been started.
        assertTrue(settle { restorer.isReady.value && app.getDatabasePath("gapzan.db").exists() })
        assertNull(shadowOf(app).peekNextStartedService())

        // The next start finds stored tokens: it restores their user and starts push.
        val me = runBlocking { GalsaDex.getInstance().signUp("Start") }
        // A sign-up result may carry no refresh token, which is stored as an empty string.
        runBlocking { session.saveAuthTokens(me.token, me.refreshToken.orEmpty()) }
        // Calling onCreate again stands in for the next app start, now with tokens on disk.
        app.onCreate()
        assertTrue(settle { session.getCurrentUserId() == me.user.id && shadowOf(app).peekNextStartedService() != null })
        // peekNextStartedService only looks at the queue; nextStartedService takes the intent off
        // it to read its component.
        assertEquals(GapZanPushForegroundService::class.java.name, shadowOf(app).nextStartedService.component?.className)
    }

    @Test
    fun storedTokensOpenTheMainTabsAndARefusedRefreshReturnsToSignIn() {
        storeSession()
        val main = open(MainActivity::class.java)
        assertTrue(settle { screenText(main).containsAll(listOf("Home", "Reels", "Messages", "Search", "Profile")) })

        // Overwrites the stored pair with tokens the backend doesn't know, so the running screen
        // must drop back to sign-in and the stored user id must be cleared.
        storeTokens("expired", "revoked")
        assertTrue(settle { "Sign in" in screenText(main) && "Home" !in screenText(main) })
        assertNull(session.getCurrentUserId())
    }

    @Test
    fun signingInRegistersTheSessionAndThePushToken() {
        val me = runBlocking { GalsaDex.getInstance().signUp("Login") }
        val main = open(MainActivity::class.java)
        assertTrue(settle { "Sign in" in screenText(main) })
        // The first two text-editable nodes, in tree order, are taken as the email and password
        // fields. The destructuring throws if fewer than two are found.
        val (email, password) = screenNodes(main).filter { SemanticsActions.SetText in it.config }
        email.config[SemanticsActions.SetText].action!!(AnnotatedString(me.user.email))
        password.config[SemanticsActions.SetText].action!!(AnnotatedString(TestBackend.PASSWORD))
        // Takes the last clickable node whose child text is exactly "Sign in", so an earlier node
        // with the same text doesn't get the click.
        screenNodes(main).last { node ->
            SemanticsActions.OnClick in node.config &&
                node.children.any { it.config.getOrNull(SemanticsProperties.Text)?.firstOrNull()?.text == "Sign in" }
        }.config[SemanticsActions.OnClick].action!!()

        // The preferences where the device's push token ends up once it is known.
        val token = app.getSharedPreferences("gapzan_push", Context.MODE_PRIVATE)
        val store = GalsaDex.getInstance().firestore
        assertTrue(settle {
            runBlocking {
                // runCatching turns a missing collection or document into "not yet". The check
                // needs exactly one session document and a pushTokens field that contains the
                // stored device token. "-" stands in when no token is stored yet.
                runCatching { store.listCollection("public/users/${me.user.id}/sessions").size }.getOrNull() == 1 &&
                    runCatching { store.get("public/users/${me.user.id}").fields["pushTokens"].toString() }.getOrNull()
                        ?.contains(token.getString("device_push_token", null) ?: "-") == true
            }
        })
    }

    @Test
    fun resumeReconnectsRealtimeStartsPushAndClearsTheMessageBadge() {
        storeSession()
        // The controller is kept so the test can pause and resume the same activity directly.
        val main = AppHost.launch(MainActivity::class.java).also { opened += it }
        assertTrue(settle { realtime.isConnected() })
        val badge = app.getSharedPreferences("gapzan_push_badge", Context.MODE_PRIVATE)

        main.pause()
        realtime.disconnect()
        badge.edit().putInt("unread_messages", 3).commit()
        // Clears earlier service starts, so the check below only passes on a start made by the
        // resume.
        shadowOf(app).clearStartedServices()
        main.resume()
        // The default of -1 keeps a missing key apart from a badge that was reset to 0.
        assertTrue(settle { realtime.isConnected() && badge.getInt("unread_messages", -1) == 0 })
        assertTrue(settle { shadowOf(app).peekNextStartedService()?.component?.className == GapZanPushForegroundService::class.java.name })
    }

    @Test
    fun aMessagePushOpensItsChat() {
        val me = storeSession("Anora")
        val chats = MessengerWiring(app)
        runBlocking { chats.signUp("Bahrom") }
        // The conversation is created from the other user's side. The cast throws if the
        // repository returns an error.
        val chat = runBlocking { chats.repository.getOrCreateConversation(me.user.id) } as AppResult.Success
        chats.close()
        // Stores the first user's tokens again after the other user's sign-up, so the launched
        // activity runs as that user.
        storeTokens(me.token, me.refreshToken.orEmpty())

        val push = Intent(app, MainActivity::class.java)
            .putExtra("gapzan_push_type", "message").putExtra("gapzan_conversation_id", chat.data.id)
        val main = open(MainActivity::class.java, push)
        // Seeing the other user's name without the Home tab means the push opened the chat instead
        // of the main tabs.
        assertTrue(settle { "Bahrom" in screenText(main) && "Home" !in screenText(main) })
    }

    @Test
    fun anIncomingCallIntentOpensTheCallScreen() {
        val me = storeSession("Bahrom")
        val calls = CallsWiring(app)
        val caller = runBlocking { calls.signUp("Anora") }
        // The call is started by the caller's side of the wiring. The cast fails the test if
        // starting the call fails.
        val call = runBlocking { caller.audio.startCall(me.user.id) } as AppResult.Success
        storeTokens(me.token, me.refreshToken.orEmpty())
        // The phone is locked, so the screen shows over the lock screen.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)

        val intent = Intent(app, IncomingCallActivity::class.java)
            .putExtra("gapzan_call_id", call.data.id).putExtra("gapzan_media_type", "audio")
        val screen = open(IncomingCallActivity::class.java, intent)
        assertTrue(settle { screenText(screen).containsAll(listOf("Anora", "Accept")) })
        // The wiring is closed only after the assertion, so the caller's side stays alive while
        // the screen loads the call.
        calls.close()
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            TestBackend.start()
        }
    }
}
