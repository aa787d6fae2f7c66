/*
 * Runs each authentication job end to end under Robolectric. Some tests drive Compose screens,
 * others call view model methods directly. Afterwards they check the session, both DAOs, firestore
 * and the backend itself. Each test instance gets a new AuthWiring that is closed after the test,
 * while the backend is started once for the class. Waiting uses either waitFor, which idles the
 * main looper inside Compose's waitUntil, or the shared awaitValue. Event flows are recorded with
 * collect before any action that could emit.
 */
package tj.stud.gapzan.feature.authentication

import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.authentication.domain.model.AuthState
import tj.stud.gapzan.feature.authentication.domain.usecase.SignInUseCase
import tj.stud.gapzan.feature.authentication.domain.usecase.SignOutUseCase
import tj.stud.gapzan.feature.authentication.presentation.screen.AccountRecoveryScreen
import tj.stud.gapzan.feature.authentication.presentation.screen.EmailVerificationScreen
import tj.stud.gapzan.feature.authentication.presentation.screen.LoginScreen
import tj.stud.gapzan.feature.authentication.presentation.viewmodel.RegisterEvent
import tj.stud.gapzan.feature.authentication.presentation.viewmodel.ResetPasswordEvent
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.TestBackend.signUp
import tj.stud.gapzan.testing.awaitValue

/** The authentication jobs through their screens, view models, use cases, repository and data sources. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AuthenticationJobsTest {
    @get:Rule
    val compose = createComposeRule()

    /**
     * A fresh wiring per test, since JUnit creates a new instance of the class for each test
     * method.
     */
    private val app = AuthWiring(RuntimeEnvironment.getApplication())
    private val context = app.context

    @After
    fun close() = app.close()

    private fun text(id: Int) = context.getString(id)

    /** Waits on the screen, running the main looper where the view models resume after their requests. */
    private fun waitFor(probe: () -> Boolean) = compose.waitUntil(10_000) {
        // The timeout is 10 seconds. Each check drains the looper before reading the probe, so
        // work posted by the view model is seen on the same check.
        shadowOf(Looper.getMainLooper()).idle()
        probe()
    }

    /**
     * Collection starts in the view model's own scope. The single awaitValue round that follows
     * idles the main looper, so the collector is subscribed before the test triggers any event.
     */
    private fun <E> ViewModel.collect(events: Flow<E>): List<E> {
        val seen = mutableListOf<E>()
        viewModelScope.launch { events.collect { seen += it } }
        awaitValue { Unit }
        return seen
    }

    /**
     * Suspends until the repository's auth state matches; it throws a timeout after 10 seconds.
     */
    private suspend fun authState(match: (AuthState) -> Boolean): AuthState =
        withTimeout(10_000) { app.repository.observeAuthState().first(match) }

    @Test
    fun signInOnTheLoginScreenKeepsTheSessionAndTheUser() {
        // The account exists on the backend but this wiring's session is still empty, so only the
        // screen's sign-in can fill it.
        val account = runBlocking { app.galsaDex.signUp("Dilnoza") }
        var signedIn = false
        compose.setContent {
            LoginScreen(
                onLoginSuccess = { signedIn = true },
                onNavigateToRegister = {},
                onNavigateToForgotPassword = {},
                onNavigateToTwoFactor = { _, _ -> },
                onNavigateToEmailVerification = {},
                viewModel = app.loginViewModel(),
            )
        }
        // Each field is found by its label text together with an editable action, which tells the
        // email and password inputs apart.
        compose.onNode(hasSetTextAction() and hasText(text(R.string.auth_email))).performTextInput(account.user.email)
        compose.onNode(hasSetTextAction() and hasText(text(R.string.auth_password))).performTextInput(TestBackend.PASSWORD)
        compose.onNodeWithText(text(R.string.auth_sign_in)).performClick()
        waitFor { signedIn }

        runBlocking {
            val uid = account.user.id
            assertNotNull(app.session.getAuthTokens())
            // Sign-in fills both the auth cache and the app user table, and the public profile in
            // firestore keeps the sign-up name.
            assertEquals("Dilnoza", app.authDao.getUser(uid)?.displayName)
            assertEquals(account.user.email, app.appUserDao.getById(uid)?.email)
            assertEquals(uid, app.session.getCurrentUserId())
            assertEquals("Dilnoza", app.firestore.collection("users").document(uid).get().getString("displayName"))
        }
    }

    @Test
    fun registrationCreatesTheAccountAndGoesOnToVerification() = runBlocking {
        // A random address keeps repeated runs from hitting the taken-email refusal.
        val email = "new-${UUID.randomUUID()}@gapzan.test"
        val vm = app.registerViewModel()
        // Collection starts before any input, so the navigation event cannot be missed.
        val events = vm.collect(vm.events)
        vm.onDisplayNameChange("Farrukh")
        // Spaces are added around the address. The stored email checked below has none, so the
        // registration path trims it.
        vm.onEmailChange(" $email ")
        vm.onPasswordChange("secret-9")
        vm.onConfirmPasswordChange("secret-9")
        vm.onRegisterClick()
        awaitValue { events.firstOrNull() }

        // Exactly one event is expected. The new user's id is then read back from the session.
        assertEquals(listOf(RegisterEvent.NavigateToEmailVerification), events)
        val uid = app.session.getCurrentUserId()!!
        assertEquals(email, app.authDao.getUser(uid)?.email)
        // Signing in directly against the backend shows the account exists there with the
        // registered password.
        assertEquals(uid, app.galsaDex.auth.signInWithEmail(email, "secret-9").user.id)
    }

    @Test
    fun forgotPasswordRequestsTheResetMail() = runBlocking {
        val account = app.galsaDex.signUp("Malika")
        val vm = app.forgotPasswordViewModel()
        vm.onEmailChange(account.user.email)
        vm.onSendResetClick()

        // awaitValue polls until the success message appears, then returns it for the comparison.
        assertEquals(text(R.string.auth_reset_sent), awaitValue { vm.uiState.value.successMessage })
        assertNull(vm.uiState.value.errorMessage)
    }

    @Test
    fun resetCodeSetsTheNewPassword() = runBlocking {
        val account = app.galsaDex.signUp("Rustam")
        // The reset token comes straight from the backend's response to the reset request.
        val token = app.galsaDex.auth.requestPasswordReset(account.user.email).resetToken!!
        val vm = app.resetPasswordViewModel()
        val events = vm.collect(vm.events)
        vm.onTokenChange(token)
        vm.onNewPasswordChange("changed-7")
        vm.onConfirmPasswordChange("changed-7")
        vm.onSubmit()

        assertEquals(ResetPasswordEvent.PasswordUpdated, awaitValue { events.firstOrNull() })
        // A sign-in with the new password, made through the repository, shows the reset took
        // effect.
        val signIn = SignInUseCase(app.repository)(SignInUseCase.Params(account.user.email, "changed-7"))
        assertTrue(signIn is AppResult.Success)
    }

    @Test
    fun accountRecoverySendsTheResetRequestFromItsScreen() {
        val account = runBlocking { app.galsaDex.signUp("Zarina") }
        val vm = app.forgotPasswordViewModel()
        compose.setContent { AccountRecoveryScreen(onNavigateBack = {}, viewModel = vm) }
        // The recovery screen has a single editable field, so hasSetTextAction alone finds it.
        compose.onNode(hasSetTextAction()).performTextInput(account.user.email)
        compose.onNodeWithText(text(R.string.auth_recover)).performClick()
        waitFor { vm.uiState.value.successMessage != null }
        assertNull(vm.uiState.value.errorMessage)
    }

    @Test
    fun emailVerificationResendsLocallyAndContinuesOnceTheServerConfirms() {
        runBlocking {
            val account = app.galsaDex.signUp("Shahlo")
            // The session is seeded directly so the verification screen has a signed-in user to
            // act on.
            app.session.saveSession(account.user.id, account.token, account.refreshToken)
        }
        var verified = false
        compose.setContent {
            EmailVerificationScreen(onVerificationSuccess = { verified = true }, viewModel = app.emailVerificationViewModel())
        }
        compose.onNodeWithText(text(R.string.auth_resend_verification)).performClick()
        // Waits for a node showing the literal text "Sent" after the resend click.
        waitFor { compose.onAllNodes(hasText("Sent")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(text(R.string.auth_continue)).performClick()
        waitFor { verified }
    }

    @Test
    fun twoFactorCodeIsRefusedWithTheRepositoryMessage() {
        // Any six-digit code is refused here. The view model shows the repository's text unchanged
        // as its error.
        val vm = app.twoFactorViewModel("u1", "u1@gapzan.test")
        vm.onCodeChange("123456")
        vm.onVerifyClick()
        assertEquals("2FA is not enabled for mini-firebase auth", awaitValue { vm.uiState.value.error })
        assertFalse(vm.uiState.value.isLoading)
    }

    @Test
    fun signOutClearsTheSessionTheCacheAndTheServerToken() = runBlocking {
        val account = app.galsaDex.signUp("Jamshed")
        // The sign-in result is not checked. If the sign-in failed, the access token read on the
        // next line fails the non-null assertion.
        SignInUseCase(app.repository)(SignInUseCase.Params(account.user.email, TestBackend.PASSWORD))
        val oldToken = app.session.accessToken!!

        // Sign-out must succeed, wipe the tokens, user id, cached user and backend login, and stop
        // push exactly once.
        assertEquals(AppResult.Success(Unit), SignOutUseCase(app.repository)())
        assertNull(app.session.getAuthTokens())
        assertNull(app.session.getCurrentUserId())
        assertNull(app.authDao.getLatestUser())
        assertFalse(app.galsaDex.auth.isLoggedIn())
        assertEquals(1, app.pushStops)
        // Putting the old token back into the client shows the server revoked it: the current-user
        // call answers 401.
        app.galsaDex.restoreSession(oldToken, "")
        assertEquals(401, TestBackend.expectError { app.galsaDex.auth.getCurrentUser() }.code)
    }

    @Test
    fun sessionRestoreSignsInWithStoredTokensRefreshingAStaleOneAndClearsWhatCannotBeRefreshed() = runBlocking {
        val account = app.galsaDex.signUp("Parviz")
        // A made-up access token paired with the real refresh token forces the restorer to
        // refresh.
        app.session.saveSession(account.user.id, "stale-access", account.refreshToken)
        app.restorer.restore()
        val restored = authState { it !is AuthState.Loading }
        assertEquals(account.user.id, (restored as AuthState.Authenticated).user.id)
        val refreshed = app.session.getAuthTokens()!!
        // Both tokens must differ from the old ones, so the refresh also rotated the refresh
        // token.
        assertTrue(refreshed.accessToken != "stale-access" && refreshed.refreshToken != account.refreshToken)

        // Neither token is valid now, so restore cannot refresh and must clear the session.
        app.session.saveAuthTokens("stale-access", "stale-refresh")
        app.restorer.restore()
        // Waits for the first state that is not Authenticated, which must be Unauthenticated.
        assertEquals(AuthState.Unauthenticated, authState { it !is AuthState.Authenticated })
        assertNull(app.session.getAuthTokens())
        assertNull(app.authDao.getLatestUser())
    }

    /**
     * The backend starts once for the whole class, before any test's AuthWiring is built.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }
}
