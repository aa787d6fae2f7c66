package tj.stud.gapzan

import android.content.Intent
import com.galsadex.sdk.GalsaDex
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tj.stud.gapzan.AppHost.app
import tj.stud.gapzan.AppHost.entryPoint
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.audiocalls.CallsWiring
import tj.stud.gapzan.feature.audiocalls.CallsWiring.Companion.awaitTrue
import tj.stud.gapzan.feature.notification.push.GapZanPushExtras
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.TestBackend.signUp

/** The incoming-call notification's actions (JOBS.md A10) through IncomingCallActionReceiver and the app's component. */
@RunWith(RobolectricTestRunner::class)
class IncomingCallActionReceiverTest {
    private val session get() = entryPoint(SessionEntryPoint::class.java).localSessionProvider()

    @After
    fun close() = runBlocking { session.clearSession() }

    private fun action(action: String, callId: String, mediaType: String?) = Intent(action)
        .setClassName(app, "tj.stud.gapzan.IncomingCallActionReceiver")
        .putExtra(GapZanPushExtras.EXTRA_CALL_ID, callId).putExtra(GapZanPushExtras.EXTRA_MEDIA_TYPE, mediaType)

    @Test
    fun answerOpensTheCallScreenToAcceptAndDeclineRejectsTheCall() = runBlocking {
        val me = GalsaDex.getInstance().signUp("Bahrom")
        session.saveSession(me.user.id, me.token, me.refreshToken)
        val calls = CallsWiring(app)
        val caller = calls.signUp("Anora")
        val answered = (caller.audio.startCall(me.user.id) as AppResult.Success).data.id
        app.sendBroadcast(action(GapZanPushExtras.ACTION_ANSWER_CALL, answered, "audio"))
        awaitTrue { shadowOf(app).peekNextStartedActivity() != null }
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(IncomingCallActivity::class.java.name, opened.component?.className)
        assertEquals(listOf(answered, "audio", true), listOf(opened.getStringExtra("gapzan_call_id"),
            opened.getStringExtra("gapzan_media_type"), opened.getBooleanExtra("gapzan_auto_accept", false)))

        // Without a media type the decline goes to the video calls.
        val declined = (caller.video.startCall(me.user.id) as AppResult.Success).data.id
        app.sendBroadcast(action(GapZanPushExtras.ACTION_DECLINE_CALL, declined, null))
        awaitTrue { runBlocking { caller.call(declined).getString("status") } == "rejected" }
        assertEquals("ringing", caller.call(answered).getString("status"))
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
