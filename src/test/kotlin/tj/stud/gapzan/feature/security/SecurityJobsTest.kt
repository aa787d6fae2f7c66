/*
 * Drives the security feature end to end under Robolectric. Each test builds a ProfileWiring on
 * the Robolectric application, signs up a user against the shared test backend, and checks both
 * the view model state and the documents written under users/{id}. Session registration and
 * revocation are checked through the sessions subcollection. Trusted devices and two-factor are
 * checked through the user document itself. The backend starts once per class before any wiring is
 * used, and each test's wiring is closed after it.
 */
package tj.stud.gapzan.feature.security

import android.app.Application
import android.os.Build
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.data.firestore.SetOptions
import tj.stud.gapzan.feature.security.presentation.screen.SecurityScreen
import tj.stud.gapzan.feature.userprofile.ProfileWiring
import tj.stud.gapzan.feature.userprofile.awaitTrue
import tj.stud.gapzan.testing.TestBackend

/** The security jobs through the view model and screen, use cases, repository and data sources, against the test backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SecurityJobsTest {
    /**
     * JUnit looks for rules on public fields or methods, so the annotation targets the property's
     * getter.
     */
    @get:Rule
    val rule = createComposeRule()
    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit creates a new instance of the class for each test method, so every test gets its own
     * wiring.
     */
    private val app = ProfileWiring(context)

    @After
    fun close() = app.close()

    /**
     * Reads the session documents for uid straight from the store rather than through the
     * repository, so assertions see what was actually written.
     */
    private fun sessions(uid: String) = runBlocking {
        app.firestore.collection("users").document(uid).collection("sessions").get().documents
    }

    @Test
    fun theDeviceRegistersOneSessionAfterLogin() = runBlocking {
        val me = app.signUp("Anora")
        assertTrue(app.registerCurrentSession()() is AppResult.Success)
        // Registering a second time must still leave one stored document, because single() below
        // throws if there are zero or several.
        assertTrue(app.registerCurrentSession()() is AppResult.Success)
        val stored = sessions(me.id).single()
        assertEquals(Build.MODEL, stored.getString("deviceName"))
        assertEquals("Android ${Build.VERSION.RELEASE}", stored.getString("platform"))
        assertEquals(true, stored.getBoolean("trusted"))

        // Signed out there is nothing to register, and the overview is an error.
        app.session.clearSession()
        // With nobody signed in, the registration call still reports Success; only the overview
        // turns into an error.
        assertTrue(app.registerCurrentSession()() is AppResult.Success)
        val overview = app.securityViewModel()
        // The overview and errorMessage are read only after isLoading clears, since they are not
        // final while it is set.
        awaitTrue { !overview.uiState.value.isLoading }
        assertNull(overview.uiState.value.overview)
        assertNotNull(overview.uiState.value.errorMessage)
    }

    @Test
    fun theOverviewListsSessionsAndAnotherSessionCanBeRevoked() {
        val me = runBlocking { app.signUp("Bahrom") }
        runBlocking {
            app.registerCurrentSession()()
            val user = app.firestore.collection("users").document(me.id)
            // A second session under the fixed id tablet stands for another device, and it is the
            // one revoked later.
            user.collection("sessions").document("tablet")
                .set(mapOf("deviceName" to "Tablet", "platform" to "Android 13", "lastActiveAt" to 1L))
            // The user document is merged rather than replaced. The entry 7 is not a string, and
            // the overview is expected to list Laptop alone.
            user.set(mapOf("trustedDevices" to listOf("Laptop", 7)), SetOptions.merge())
        }
        val viewModel = app.securityViewModel()
        rule.setContent { SecurityScreen(onBack = {}, viewModel = viewModel) }
        awaitTrue { viewModel.uiState.value.overview != null }
        val overview = viewModel.uiState.value.overview!!
        assertFalse(overview.twoFactorEnabled)
        // The current device's session comes first, and it is the only one of the two marked
        // current.
        assertEquals(listOf(true, false), overview.sessions.map { it.isCurrent })
        assertEquals(listOf("Laptop"), overview.trustedDevices)
        // The current row reads device model, then the platform in brackets, then a dash and the
        // current-device label.
        rule.onNodeWithText("${Build.MODEL} (Android ${Build.VERSION.RELEASE}) — ${context.getString(R.string.security_current_device)}").assertExists()

        // Only the other device has a revoke button.
        rule.onNodeWithText(context.getString(R.string.security_revoke)).performClick()
        awaitTrue { viewModel.uiState.value.overview!!.sessions.size == 1 }
        rule.onNodeWithText("Tablet (Android 13)").assertDoesNotExist()
        // Mapping the stored ids checks count and identity at once: one session remains, and it is
        // not the tablet.
        assertEquals(listOf(false), sessions(me.id).map { it.id == "tablet" })
    }

    @Test
    fun twoFactorIsSwitchedOnTheUserDocument() = runBlocking {
        val me = app.signUp("Dilnoza")
        val viewModel = app.securityViewModel()
        awaitTrue { viewModel.uiState.value.overview != null }
        // Each toggle is awaited in the view model's state before the store is read, so the write
        // has landed by then.
        viewModel.onTwoFactorToggle(true)
        awaitTrue { viewModel.uiState.value.overview!!.twoFactorEnabled }
        assertEquals(true, app.firestore.collection("users").document(me.id).get().getBoolean("twoFactorEnabled"))
        viewModel.onTwoFactorToggle(false)
        awaitTrue { !viewModel.uiState.value.overview!!.twoFactorEnabled }
        assertEquals(false, app.firestore.collection("users").document(me.id).get().getBoolean("twoFactorEnabled"))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            // Starts the shared test backend before any test in this class builds a wiring.
            TestBackend.start()
        }
    }
}
