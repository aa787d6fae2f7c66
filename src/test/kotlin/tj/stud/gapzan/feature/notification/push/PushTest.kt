/*
 * Exercises the push path on Robolectric against the test backend: a foreground service listens
 * over the realtime connection, a notifier turns pushes into system notifications, a manager
 * starts the service and clears the message badge, and a boot receiver starts the service after
 * boot. PushTestApplication hands Hilt whatever component the test installs. The init block
 * installs one object that serves as the generated component, the service component builder and
 * the boot and push entry points, and that injects this test's realtime service and notifier into
 * each service it builds. All parts share one session, database and notifier per test instance.
 * close() disconnects realtime, closes the database and cancels the session store's scope.
 */
package tj.stud.gapzan.feature.notification.push

import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.galsadex.sdk.models.SdkPushNotification
import dagger.hilt.android.components.ServiceComponent
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPowerManager
import tj.stud.gapzan.core.common.dispatcher.DefaultDispatcherProvider
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.data.calls.IncomingCallPresentationTracker
import tj.stud.gapzan.core.data.di.GalsaDexModule
import tj.stud.gapzan.core.data.di.GapZanDatabaseModule
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.messenger.ActiveConversationTracker
import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService
import tj.stud.gapzan.core.data.session.LocalSessionProvider
import tj.stud.gapzan.feature.notification.data.local.NotificationsLocalDataSource
import tj.stud.gapzan.feature.notification.data.remote.NotificationsFirestoreDataSource
import tj.stud.gapzan.feature.notification.data.remote.PushTokenDataSource
import tj.stud.gapzan.feature.notification.data.repository.NotificationRepositoryImpl
import tj.stud.gapzan.feature.notification.di.PushEntryPoint
import tj.stud.gapzan.feature.notification.domain.usecase.RegisterFcmTokenUseCase
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.TestBackend.signUp

/** The application as Hilt would make it, for the parts that reach the push code through its component. */
class PushTestApplication : Application(), GeneratedComponentManager<Any> {
    /**
     * Assigned by each PushTest instance in its init block; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var component: Any

    /**
     * Hilt asks the application for its component through this method, so every entry point lookup
     * lands on the object the test installed.
     */
    override fun generatedComponent(): Any = component
}

/**
 * The push service and its notifiers (N1-N4, N7) against the test backend. The component hands the service, the
 * boot receiver and its entry points the same parts the app's singleton component would.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PushTestApplication::class)
class PushTest {
    private val context = RuntimeEnvironment.getApplication() as PushTestApplication
    /**
     * Parent job of the session store's scope; cancelling it in close() stops that store's
     * coroutines.
     */
    private val storeJob = Job()
    private val galsaDex = TestBackend.galsaDex()
    /**
     * Each instance gets a randomly named file, so no session from an earlier test is read back
     * and no two live DataStores share one file.
     */
    private val session = LocalSessionProvider(
        PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + storeJob)) {
            File(context.filesDir, "session-${UUID.randomUUID()}.preferences_pb")
        },
    )
    /**
     * Both the document wrapper and the injected service use this one realtime instance, which is
     * why close() must disconnect it.
     */
    private val realtime = GapZanRealtimeService(galsaDex, GalsaDexModule.provideMiniPush(galsaDex), session)
    private val firestore = GapZanFirestore(GalsaDexModule.provideMiniFirestore(galsaDex), realtime)
    private val db = GapZanDatabaseModule.provideGapZanDatabase(context)
    private val users = AuthUserContext(session, GapZanDatabaseModule.provideAppUserDao(db))
    /**
     * Shared with the notifier, so marking a conversation active here suppresses pushes for that
     * conversation.
     */
    private val openChats = ActiveConversationTracker()
    /**
     * One notifier serves both the direct show() calls in the tests and the service, through
     * injection.
     */
    private val notifier = GapZanPushNotifier(
        context, GapZanIncomingCallNotifier(context, IncomingCallPresentationTracker()), GapZanAppForegroundTracker(), openChats,
    )
    private val pushManager = GapZanPushManager(context, notifier)
    /**
     * The shadow records every posted notification, which is how the tests see what was shown or
     * cancelled.
     */
    private val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))

    init {
        // Hilt casts the component to whichever interface it needs, so this one object implements
        // all four and answers with the test's own session and push manager.
        context.component = object : GeneratedComponent, ServiceComponentBuilderEntryPoint, BootSessionEntryPoint, PushEntryPoint {
            override fun localSessionProvider() = session
            override fun pushManager() = pushManager
            // The builder ignores the service it is given and returns itself; build() returns an
            // injector for the push service.
            override fun serviceComponentBuilder() = object : ServiceComponentBuilder {
                override fun service(service: Service) = this
                override fun build(): ServiceComponent = object : ServiceComponent, GapZanPushForegroundService_GeneratedInjector {
                    // Assigns the fields directly, so the service runs on this test's realtime
                    // connection and notifier rather than on new ones.
                    override fun injectGapZanPushForegroundService(service: GapZanPushForegroundService) {
                        service.realtimeService = realtime
                        service.notifier = notifier
                    }
                }
            }
        }
    }

    @After
    fun close() {
        // Disconnects first, so no pending realtime work reaches the database after it is closed.
        realtime.disconnect()
        db.close()
        storeJob.cancel()
    }

    /**
     * Registers a new user on each call and saves their tokens to the session; returns the new
     * user's id.
     */
    private suspend fun signIn(): String {
        val auth = galsaDex.signUp("Listener")
        session.saveSession(auth.user.id, auth.token, auth.refreshToken)
        return auth.user.id
    }

    /**
     * Polls for up to ten seconds, idling the main looper between probes so work posted to the
     * main thread can run; after the deadline, check throws IllegalStateException.
     */
    private fun until(probe: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!probe()) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(50)
        }
    }

    /**
     * Matches on the title extra and returns the first match, or null when nothing with that title
     * is posted.
     */
    private fun shown(title: String): Notification? =
        notifications.allNotifications.firstOrNull { it.extras.getString(Notification.EXTRA_TITLE) == title }

    /**
     * Each push gets a random id, a fixed "audio" media type and the current time as createdAt;
     * callers backdate it with copy when age matters.
     */
    private fun push(type: String, title: String = "Ali", body: String = "", conversationId: String? = null, callId: String? = null) =
        SdkPushNotification(UUID.randomUUID().toString(), title, body, type, conversationId, callId, "audio", createdAt = System.currentTimeMillis())

    @Test
    fun serviceShowsAPushedMessageThatOpensItsChatAndAcknowledgesIt() = runBlocking<Unit> {
        val me = signIn()
        // startCommand(0, 1) passes no flags and start id 1, so the service posts its foreground
        // notification and takes its wake lock.
        val service = Robolectric.buildService(GapZanPushForegroundService::class.java).create().startCommand(0, 1).get()
        assertEquals("GapZan is running", shadowOf(service).lastForegroundNotification.extras.getString(Notification.EXTRA_TITLE))
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)

        // document() with no id creates a new document; one addressed to this user is what arrives
        // at the service as a push.
        firestore.collection("notifications").document().set(
            mapOf("userId" to me, "title" to "Ali", "body" to "salom", "type" to "message", "conversationId" to "c1"),
        )
        until { shown("Ali") != null }
        // The content intent is read back through its shadow to see which activity and extras a
        // tap would deliver.
        val intent = shadowOf(shown("Ali")!!.contentIntent).savedIntent
        assertEquals(GapZanPushNotifier.MAIN_ACTIVITY, intent.component?.className)
        assertEquals("message" to "c1", intent.getStringExtra("gapzan_push_type") to intent.getStringExtra("gapzan_conversation_id"))
        // The push must be acknowledged after it is shown; polling until nothing is pending checks
        // this.
        until { runBlocking { realtime.fetchPendingPushes().isEmpty() } }

        // An explicit stop before destroy must release the wake lock and schedule no restart
        // alarm, unlike the next test where the service is destroyed without a stop.
        GapZanPushForegroundService.stop(context)
        service.onDestroy()
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
        assertNull(shadowOf(context.getSystemService(AlarmManager::class.java)).nextScheduledAlarm)
    }

    @Test
    fun serviceStartsThroughTheManagerAndIsRestartedWhenKilled() {
        pushManager.start()
        // start() must go through startService for the push service class, which the shadow
        // records.
        assertEquals(GapZanPushForegroundService::class.java.name, shadowOf(context).nextStartedService.component?.className)
        val service = Robolectric.buildService(GapZanPushForegroundService::class.java).create().get()
        // Destroying the service without a stop schedules an alarm whose intent targets the
        // service again.
        service.onDestroy()
        val alarm = shadowOf(context.getSystemService(AlarmManager::class.java)).nextScheduledAlarm
        assertEquals(GapZanPushForegroundService::class.java.name, shadowOf(alarm!!.operation).savedIntent.component?.className)
    }

    @Test
    fun messagesForTheOpenChatAreSuppressedAndOthersCountUpUntilTheBadgeIsCleared() {
        openChats.setActive("c1")
        // A message for the open conversation is not shown, and show() reports false.
        assertFalse(notifier.show(push("message", conversationId = "c1")))
        assertTrue(notifications.allNotifications.isEmpty())

        // A blank title gives the generic text; repeated messages then update the single
        // notification, so one message gives a new message and two give a count of 2.
        assertTrue(notifier.show(push("message", title = "", conversationId = "c2")))
        assertEquals("You have a new message", notifications.allNotifications.single().extras.getString(Notification.EXTRA_TEXT))
        notifier.show(push("message", title = "", conversationId = "c2"))
        assertEquals("You have 2 new messages", notifications.allNotifications.single().extras.getString(Notification.EXTRA_TEXT))
        // Clearing the badge resets the count, so the next message reads as a single new one
        // again.
        pushManager.clearMessageBadge()
        notifier.show(push("message", title = "", conversationId = "c2"))
        assertEquals("You have a new message", notifications.allNotifications.single().extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun callPushRingsFullScreenWithAnswerAndDeclineOnceAndOpensTheCallScreen() {
        // A call push is shown as a call-category notification whose full-screen intent opens the
        // incoming call screen with auto-accept false.
        assertTrue(notifier.show(push("call", callId = "call-1")))
        val ringing = shown("Ali")!!
        assertEquals(Notification.CATEGORY_CALL, ringing.category)
        assertEquals("Incoming audio call", ringing.extras.getString(Notification.EXTRA_TEXT))
        val fullScreen = shadowOf(ringing.fullScreenIntent).savedIntent
        assertEquals(GapZanIncomingCallNotifier.INCOMING_CALL_ACTIVITY, fullScreen.component?.className)
        assertEquals("call-1" to false, fullScreen.getStringExtra(GapZanPushExtras.EXTRA_CALL_ID) to
            fullScreen.getBooleanExtra(GapZanPushExtras.EXTRA_AUTO_ACCEPT, true))
        // Decline must be a broadcast, while answer opens an activity with auto-accept true; each
        // is checked through its PendingIntent shadow.
        val actions = ringing.actions.map { shadowOf(it.actionIntent) }
        assertTrue(actions.any { it.isBroadcast && it.savedIntent.action == GapZanPushExtras.ACTION_DECLINE_CALL })
        assertTrue(actions.any { it.isActivity && it.savedIntent.getBooleanExtra(GapZanPushExtras.EXTRA_AUTO_ACCEPT, false) })
        // In the background the call screen opens at once.
        val opened = shadowOf(context).nextStartedActivity
        // The call id travels in the started activity's "gapzan_call_id" extra.
        assertEquals("tj.stud.gapzan.IncomingCallActivity" to "call-1", opened.component?.className to opened.getStringExtra("gapzan_call_id"))

        // Cancelling removes the ringing notification, and a repeated push for the same call id is
        // not shown again.
        pushManager.cancelIncomingCall("call-1")
        assertNull(shown("Ali"))
        notifier.show(push("call", callId = "call-1"))
        assertNull(shown("Ali"))
        // A call push delivered ten minutes after the call was placed does not ring.
        notifier.show(push("call", title = "Bobur", callId = "call-2").copy(createdAt = System.currentTimeMillis() - 600_000))
        // The backdated push uses its own title, so its absence cannot be confused with the
        // cancelled first call.
        assertNull(shown("Bobur"))
    }

    @Test
    fun deviceTokenIsRegisteredOnTheSignedInUserOnce() = runBlocking<Unit> {
        // Built with the same session, database and document wrapper as the service, so the token
        // lands on the user saved by signIn().
        val repository = NotificationRepositoryImpl(
            session,
            PushTokenDataSource(firestore, users, context),
            NotificationsLocalDataSource(GapZanDatabaseModule.provideNotificationDao(db), session),
            NotificationsFirestoreDataSource(firestore, users),
            DefaultDispatcherProvider(),
        )
        val register = RegisterFcmTokenUseCase(repository)
        // With no one signed in, registration returns an error.
        assertTrue(register() is AppResult.Error)

        val me = signIn()
        assertEquals(AppResult.Success(Unit), register())
        // A second registration must leave one token, not two, in each list.
        assertEquals(AppResult.Success(Unit), register())
        // The device token is read from the "gapzan_push" preferences under "device_push_token",
        // the same value the user document must hold.
        val token = context.getSharedPreferences("gapzan_push", Context.MODE_PRIVATE).getString("device_push_token", null)
        val user = firestore.collection("users").document(me).get()
        // Both pushTokens and fcmTokens must hold exactly that one token.
        assertEquals(listOf(token), user.get("pushTokens"))
        assertEquals(listOf(token), user.get("fcmTokens"))
    }

    @Test
    fun bootStartsThePushServiceOnlyForASignedInUser() = runBlocking<Unit> {
        val receiver = GapZanPushBootReceiver()
        receiver.onReceive(context, Intent(Intent.ACTION_BOOT_COMPLETED))
        // Without a saved session, boot starts no service.
        assertNull(shadowOf(context).nextStartedService)

        signIn()
        receiver.onReceive(context, Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED))
        // Even when signed in, a locked boot starts nothing; only BOOT_COMPLETED starts the
        // service.
        assertNull(shadowOf(context).nextStartedService)
        receiver.onReceive(context, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals(GapZanPushForegroundService::class.java.name, shadowOf(context).nextStartedService.component?.className)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            // Runs once before any test in this class.
            TestBackend.start()
        }
    }
}
