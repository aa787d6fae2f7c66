/*
 * Checks the text a user sees for failures, both for AppException through toUserFacingMessage and
 * for throwables and plain messages through UserFacingErrorFormatter. The expected texts are read
 * from the app's string resources, so the assertions follow the resource text rather than fixed
 * copies of it.
 */
package tj.stud.gapzan.core.ui

import android.app.Application
import java.net.UnknownHostException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AuthErrorCode
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.core.ui.error.toUserFacingMessage

/** The text a user sees for each kind of failure. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserFacingErrorsTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * The connectivity message, read from the resources as the code under test reads it.
     */
    private val noInternet = context.getString(R.string.common_no_internet)
    private val generic = context.getString(R.string.common_error_generic)

    @Test
    fun eachAppExceptionGetsItsUserFacingText() {
        assertEquals(noInternet, AppException.Network().toUserFacingMessage(context))
        // An UnknownHostException as the cause gives the no-internet text, whatever the message.
        assertEquals(noInternet, AppException.Unknown("x", UnknownHostException("api")).toUserFacingMessage(context))
        // A message about failing to connect gives the no-internet text even without a cause.
        assertEquals(noInternet, AppException.Unknown("Failed to connect to host").toUserFacingMessage(context))
        // A blank message falls back to the generic text.
        assertEquals(generic, AppException.Unknown(" ").toUserFacingMessage(context))
        // Other messages, and those of Auth and Validation errors, are shown as they are.
        assertEquals("Post not found", AppException.Unknown("Post not found").toUserFacingMessage(context))
        assertEquals("Wrong password", AppException.Auth(AuthErrorCode.WRONG_PASSWORD, "Wrong password").toUserFacingMessage(context))
        assertEquals("Too short", AppException.Validation("caption", "Too short").toUserFacingMessage(context))
    }

    @Test
    fun formatterTurnsConnectivityFailuresIntoTheNoInternetText() {
        val formatter = UserFacingErrorFormatter(context)
        // A connectivity cause wrapped inside another exception still gives the no-internet text.
        assertEquals(noInternet, formatter.format(RuntimeException("wrapped", UnknownHostException("api"))))
        assertEquals("Boom", formatter.format(IllegalStateException("Boom")))
        // A plain message about a network error maps to the no-internet text, while other text
        // passes through unchanged.
        assertEquals(noInternet, formatter.format("network ERROR"))
        assertEquals("Quota exceeded", formatter.format("Quota exceeded"))
        // No message gives no text, not the generic one.
        assertNull(formatter.format(null as String?))
    }
}
