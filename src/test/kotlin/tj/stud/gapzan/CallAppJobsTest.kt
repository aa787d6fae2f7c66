/*
 * Checks the call flows that MainActivity and IncomingCallActivity handle, against the test
 * backend started once per class. Each test signs in the local user and uses a CallsWiring caller
 * to start audio or video calls at that user. The tests then drive the app through notification
 * broadcasts, the video call session coordinator or activity lifecycle events. Results are read
 * from started activities, the rendered screen and the call status the caller sees on the backend.
 * close() runs in a fixed order: the activity is torn down, the video engine is stopped, the
 * wiring is closed, and the session is signed out.
 */
package tj.stud.gapzan

import android.Manifest
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.galsadex.sdk.GalsaDex
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import tj.stud.gapzan.AppHost.app
import tj.stud.gapzan.AppHost.entryPoint
import tj.stud.gapzan.AppHost.screenNodes
import tj.stud.gapzan.AppHost.screenText
import tj.stud.gapzan.AppHost.settle
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.audiocalls.CallsWiring
import tj.stud.gapzan.feature.audiocalls.CallsWiring.Companion.awaitTrue
import tj.stud.gapzan.feature.notification.push.GapZanPushExtras
import tj.stud.gapzan.feature.videocalls.di.VideoCallEntryPoint
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.TestBackend.signUp

/**
 * The app-level call jobs (JOBS.md A8, A10-A12) through the app's component: incoming calls noticed in MainActivity,
 * the incoming-call notification's actions through IncomingCallActionReceiver, and a minimized video call's overlay and
 * picture-in-picture in MainActivity.
 */
@RunWith(RobolectricTestRunner::class)
class CallAppJobsTest {
    private val session get() = entryPoint(SessionEntryPoint::class.java).localSessionProvider()
    /**
     * A new wiring per test instance, closed in close().
     */
    private val calls = CallsWiring(app)
    /**
     * Null until a test launches MainActivity, and reset to null when a test destroys the activity
     * itself, so close() skips it.
     */
    private var main: ActivityController<MainActivity>? = null

    @After
    fun close() {
        main?.pause()?.stop()?.destroy()
        entryPoint(VideoCallEntryPoint::class.java).webRtcVideoCallEngine().stop()
        calls.close()
        AppHost.signOut()
    }

    /**
     * Creates a fresh user and saves its id and tokens as the local session without opening any
     * screen.
     */
    private suspend fun signIn() = GalsaDex.getInstance().signUp("Bahrom").also {
        session.saveSession(it.user.id, it.token, it.refreshToken)
    }

    /**
     * Addresses the receiver by class name on an implicit action. A null media type is stored as a
     * null extra, which reads back as null.
     */
    private fun action(action: String, callId: String, mediaType: String?) = Intent(action)
        .setClassName(app, "tj.stud.gapzan.IncomingCallActionReceiver")
        .putExtra(GapZanPushExtras.EXTRA_CALL_ID, callId).putExtra(GapZanPushExtras.EXTRA_MEDIA_TYPE, mediaType)

    @Test
    fun answerOpensTheCallScreenToAcceptAndDeclineRejectsTheCall() = runBlocking {
        val me = signIn()
        val caller = calls.signUp("Anora")
        val answered = (caller.audio.startCall(me.user.id) as AppResult.Success).data.id
        app.sendBroadcast(action(GapZanPushExtras.ACTION_ANSWER_CALL, answered, "audio"))
        // The broadcast is handled off the test's thread, so the test waits until some activity
        // start shows up before taking it off the queue.
        awaitTrue { shadowOf(app).peekNextStartedActivity() != null }
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(IncomingCallActivity::class.java.name, opened.component?.className)
        // Answering from the notification must open the call screen with the same id and media
        // type, and with auto-accept set.
        assertEquals(listOf(answered, "audio", true), listOf(opened.getStringExtra("gapzan_call_id"),
            opened.getStringExtra("gapzan_media_type"), opened.getBooleanExtra("gapzan_auto_accept", false)))

        // Without a media type the decline goes to the video calls.
        val declined = (caller.video.startCall(me.user.id) as AppResult.Success).data.id
        app.sendBroadcast(action(GapZanPushExtras.ACTION_DECLINE_CALL, declined, null))
        // The video call is rejected on the backend, which the caller sees as status "rejected".
        awaitTrue { runBlocking { caller.call(declined).getString("status") } == "rejected" }
        // The answered audio call is still ringing: the answer action only opens the screen and
        // doesn't accept the call by itself.
        assertEquals("ringing", caller.call(answered).getString("status"))
    }

    /**
     * A getter, so each access reads the coordinator from the component again.
     */
    private val coordinator get() = entryPoint(VideoCallEntryPoint::class.java).videoCallSessionCoordinator()

    /** Anora's video call to the signed-in Bahrom, accepted and minimized to its banner over MainActivity. */
    private fun minimizedVideoCall(): Triple<MainActivity, CallsWiring.Side, String> {
        // Both permissions are granted up front so the video call can start without a permission
        // prompt.
        ShadowChoreographer.setPaused(true)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        val me = AppHost.storeSession("Bahrom")
        val caller = runBlocking { calls.signUp("Anora") }
        val callId = runBlocking { (caller.video.startCall(me.user.id) as AppResult.Success).data.id }
        // The call is accepted through the repository before MainActivity starts, so the session
        // below starts on an accepted call.
        runBlocking { entryPoint(CallActionEntryPoint::class.java).videoCallsRepository().acceptCall(callId) }
        val activity = AppHost.launch(MainActivity::class.java).also { main = it }.get()
        assertTrue(settle { "Home" in screenText(activity) })

        coordinator.startSession(callId, "Anora")
        // Minimizing the session turns the call into the banner; the caller's name appearing on
        // the tab screen is the sign that the banner is there.
        coordinator.setMinimized(true)
        assertTrue(settle { "Anora" in screenText(activity) })
        return Triple(activity, caller, callId)
    }

    @Test
    fun aMinimizedVideoCallFloatsOverTheAppOpensOnTapAndLeavingTheCallEntersPip() {
        // Only the activity is needed; the caller and call id are ignored.
        val (activity) = minimizedVideoCall()
        // Leaving the app while the call is only a banner must not enter picture-in-picture.
        main!!.userLeaving()
        assertFalse(activity.isInPictureInPictureMode)
        // The banner is the first clickable node with a child whose text includes the caller's
        // name.
        val banner = screenNodes(activity).first { node ->
            node.config.getOrNull(SemanticsActions.OnClick) != null &&
                node.children.any { "Anora" in it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
        }
        banner.config[SemanticsActions.OnClick].action!!.invoke()
        // Tapping the banner leaves the minimized state and covers the tabs. The next userLeaving
        // then enters picture-in-picture.
        assertTrue(settle { !coordinator.minimized.value && "Home" !in screenText(activity) })
        main!!.userLeaving()
        assertTrue(activity.isInPictureInPictureMode)
    }

    @Test
    fun theBannersEndCallEndsTheCallForTheOtherSideThoughTheBannerLeavesAtOnce() {
        val (activity, caller, callId) = minimizedVideoCall()
        // The end button is the first clickable node with a child whose content description
        // includes "End call".
        val end = screenNodes(activity).first { node -> node.config.getOrNull(SemanticsActions.OnClick) != null &&
            node.children.any { "End call" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() } }
        end.config[SemanticsActions.OnClick].action!!.invoke()
        // Closing the app at once takes the banner out of composition before the end is written.
        main!!.pause().stop().destroy().also { main = null }
        // Passes only when both hold: the caller's side reads "ended" and the coordinator has
        // dropped its session.
        awaitTrue { runBlocking { caller.call(callId).getString("status") } == "ended" && coordinator.session.value == null }
    }

    @Test
    fun anIncomingCallOpensItsScreenInTheAppAndTheFullScreenOneWhenTheAppIsAway() {
        ShadowChoreographer.setPaused(true)
        val me = AppHost.storeSession("Bahrom")
        val caller = runBlocking { calls.signUp("Anora") }
        val audioCall = runBlocking { (caller.audio.startCall(me.user.id) as AppResult.Success).data.id }
        val activity = AppHost.launch(MainActivity::class.java).also { main = it }.get()
        // With the app in the foreground, the incoming audio call shows its accept screen inside
        // MainActivity.
        assertTrue(settle { screenText(activity).containsAll(listOf("Anora", "Accept")) })

        // Once that call is over, a call that comes while the app is away opens the full-screen call screen.
        runBlocking { caller.audio.endCall(audioCall) }
        assertTrue(settle { "Home" in screenText(activity) })
        // Pausing sends the app away before the second call arrives.
        main!!.pause()
        val videoCall = runBlocking { (caller.video.startCall(me.user.id) as AppResult.Success).data.id }
        val started = mutableListOf<Intent>()
        val isCallScreen = { intent: Intent -> intent.component?.className == IncomingCallActivity::class.java.name }
        // generateSequence drains every started-activity intent until the queue returns null. Each
        // check of settle therefore adds any new starts to the list.
        assertTrue(settle { started += generateSequence { shadowOf(app).nextStartedActivity }; started.any(isCallScreen) })
        // Exactly one call-screen start is expected, and it is for the video call. The audio call,
        // which came while the app was in front, must not have started one.
        assertEquals(listOf(videoCall), started.filter(isCallScreen).map { it.getStringExtra("gapzan_call_id") })
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            TestBackend.start()
        }
    }
}
