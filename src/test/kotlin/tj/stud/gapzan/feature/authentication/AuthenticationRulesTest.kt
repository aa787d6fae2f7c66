/*
 * Checks the refusal paths of authentication. It covers the plain InputValidator rules, then each
 * view model's first failing check. It also covers server refusals shown to the user, and checks
 * that nothing reaches the session when a step fails. Each test gets a fresh AuthWiring over the
 * backend started once for the class, and polls view model state with awaitValue. The last test
 * bypasses the view models and uses a LocalAuthDataSource built from the wiring's DAO, session and
 * local source.
 */
package tj.stud.gapzan.feature.authentication

import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.validation.InputValidator
import tj.stud.gapzan.feature.authentication.data.local.LocalAuthDataSource
import tj.stud.gapzan.feature.authentication.domain.model.AuthState
import tj.stud.gapzan.feature.authentication.domain.model.RegisterRequest
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.TestBackend.signUp
import tj.stud.gapzan.testing.awaitValue

/** The input rules and the refusals the authentication jobs rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AuthenticationRulesTest {
    private val app = AuthWiring(RuntimeEnvironment.getApplication())

    @After
    fun close() = app.close()

    private fun text(id: Int) = app.context.getString(id)

    @Test
    fun inputValidatorRules() {
        assertTrue(InputValidator.isValidEmail("a.b+c@mail.example.tj"))
        // Each bad input is passed as the assertion message, so a failure names the address that
        // was wrongly accepted.
        listOf("", "no-at", "a@b", "a b@c.de", " a@b.cd").forEach { assertFalse(it, InputValidator.isValidEmail(it)) }
        assertFalse(InputValidator.isValidPassword("12345"))
        // The password rule only looks at length: five characters fail, while six spaces pass.
        assertTrue(InputValidator.isValidPassword("      "))
        // Surrounding blanks make a name invalid. Fifty characters is the longest allowed name,
        // and 51 fails.
        assertFalse(InputValidator.isValidDisplayName(" A "))
        assertTrue(InputValidator.isValidDisplayName("A".repeat(50)))
        assertFalse(InputValidator.isValidDisplayName("A".repeat(51)))
        // A leading zero is fine; a code must be exactly six digits.
        assertTrue(InputValidator.isValidTotpCode("012345"))
        listOf("12345", "1234567", "12345a").forEach { assertFalse(it, InputValidator.isValidTotpCode(it)) }
    }

    @Test
    fun signInMarksTheBadFieldAndShowsServerRefusals() = runBlocking {
        val account = app.galsaDex.signUp("Nigora")
        val vm = app.loginViewModel()
        // Each step fixes one more field, so the next check in order fails: email format, then the
        // missing password, then the server.
        vm.onEmailChange("not-an-email")
        vm.onSignInClick()
        assertEquals("Invalid email", awaitValue { vm.uiState.value.emailError })

        vm.onEmailChange(account.user.email)
        vm.onSignInClick()
        assertEquals("Password required", awaitValue { vm.uiState.value.passwordError })

        val refused = text(R.string.auth_error_invalid_credentials)
        vm.onPasswordChange("wrong-password")
        vm.onSignInClick()
        // A wrong password and an unknown email both produce the same message.
        assertEquals(refused, awaitValue { vm.uiState.value.errorMessage })
        vm.onEmailChange("nobody-${UUID.randomUUID()}@gapzan.test")
        vm.onSignInClick()
        assertEquals(refused, awaitValue { vm.uiState.value.errorMessage })
        // Neither refused attempt left tokens in the session.
        assertNull(app.session.getAuthTokens())
    }

    @Test
    fun registrationStopsAtTheFirstBadFieldAndATakenEmail() = runBlocking {
        val taken = app.galsaDex.signUp("Sitora").user.email
        val vm = app.registerViewModel()
        // Sets all four fields on every attempt so that only the field under test is bad; it
        // returns the first non-null error message.
        fun attempt(name: String, email: String, password: String, confirm: String): String {
            vm.onDisplayNameChange(name)
            vm.onEmailChange(email)
            vm.onPasswordChange(password)
            vm.onConfirmPasswordChange(confirm)
            vm.onRegisterClick()
            return awaitValue { vm.uiState.value.errorMessage }
        }
        val email = "fresh-${UUID.randomUUID()}@gapzan.test"
        assertEquals(text(R.string.auth_error_invalid_email), attempt("Sitora", "fresh@", "secret-1", "secret-1"))
        assertEquals(text(R.string.auth_error_weak_password), attempt("Sitora", email, "12345", "12345"))
        assertEquals(text(R.string.auth_error_password_mismatch), attempt("Sitora", email, "secret-1", "secret-2"))
        assertEquals(text(R.string.auth_error_invalid_name), attempt(" ", email, "secret-1", "secret-1"))
        // The taken email passes the local checks and is refused with the backend's own text.
        assertEquals("Email is already registered", attempt("Sitora", taken, "secret-1", "secret-1"))
    }

    @Test
    fun passwordResetRefusesUnknownMailShortOrUnknownCodesAndMismatches() {
        val forgot = app.forgotPasswordViewModel()
        forgot.onEmailChange("nobody-${UUID.randomUUID()}@gapzan.test")
        forgot.onSendResetClick()
        assertEquals(text(R.string.auth_error_invalid_credentials), awaitValue { forgot.uiState.value.errorMessage })

        val reset = app.resetPasswordViewModel()
        // Five digits with spaces around them fail the local code check.
        reset.onTokenChange(" 12345 ")
        reset.onNewPasswordChange("changed-1")
        reset.onConfirmPasswordChange("changed-1")
        reset.onSubmit()
        assertEquals("Invalid reset code", awaitValue { reset.uiState.value.errorMessage })
        reset.onTokenChange("unknown-code")
        reset.onSubmit()
        // A code of a different form reaches the backend, which refuses it with its own text.
        assertEquals("Reset token is invalid", awaitValue { reset.uiState.value.errorMessage })
        reset.onConfirmPasswordChange("changed-2")
        reset.onSubmit()
        // No waiting here: onSubmit sets the mismatch message before returning.
        assertEquals(text(R.string.auth_error_password_mismatch), reset.uiState.value.errorMessage)
    }

    @Test
    fun verificationTwoFactorAndRestoreWithoutASession() = runBlocking {
        val verification = app.emailVerificationViewModel()
        // With an empty session, continuing fails with the invalid-credentials text.
        verification.onContinueClick()
        assertEquals(text(R.string.auth_error_invalid_credentials), awaitValue { verification.uiState.value.errorMessage })

        val twoFactor = app.twoFactorViewModel("", "")
        // A seven-digit code is not taken into state at all, so the code stays empty.
        twoFactor.onCodeChange("1234567")
        assertEquals("", twoFactor.uiState.value.code)
        twoFactor.onCodeChange("123456")
        twoFactor.onVerifyClick()
        // With blank ids the verify step refuses with "Session expired".
        assertEquals("Session expired", awaitValue { twoFactor.uiState.value.error })

        // A stored user without tokens is dropped, and the app still leaves its loading state.
        app.session.saveSession("u-without-tokens")
        app.restorer.restore()
        assertNull(app.session.getCurrentUserId())
        assertEquals(AuthState.Unauthenticated, app.repository.observeAuthState().first())
    }

    @Test
    fun aLocalAccountSignsInAgainWithThePasswordItRegisteredWith() = runBlocking {
        // A second accounts source built straight from the wiring's app user DAO, session and
        // local source, bypassing the view models and repository.
        val accounts = LocalAuthDataSource(app.appUserDao, app.session, app.local)
        val email = "${UUID.randomUUID()}@local.test"
        assertTrue(accounts.register(RegisterRequest(email, "secret-1", "Local")) is AppResult.Success)
        assertTrue(accounts.signIn(email, "secret-1") is AppResult.Success)
        // A different password for the same email is refused.
        assertTrue(accounts.signIn(email, "secret-2") is AppResult.Error)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }
}
