/*
 * Checks the trimmed email and that a password was given, then signs in through AuthRepository. A
 * successful sign-in whose user is not email-verified is turned into an Auth error with
 * EMAIL_NOT_VERIFIED. Repository errors and verified users pass through unchanged.
 */
package tj.stud.gapzan.feature.authentication.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.AuthErrorCode
import tj.stud.gapzan.core.common.validation.InputValidator
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.authentication.domain.model.User
import tj.stud.gapzan.feature.authentication.domain.repository.AuthRepository

/**
 * Signs a user in with email + password. Validates input before round-trip
 * and rejects users whose email is not verified.
 */
class SignInUseCase @Inject constructor(
    private val authRepository: AuthRepository,
) : UseCase<SignInUseCase.Params, User> {

    override suspend fun invoke(parameters: Params): AppResult<User> {
        val email = parameters.email.trim()
        if (!InputValidator.isValidEmail(email)) {
            return AppResult.Error(
                AppException.Validation(field = "email", message = "Invalid email"),
            )
        }
        // Only blankness is checked here, not length: "   " fails, but a one-character password
        // still goes to the repository.
        if (parameters.password.isBlank()) {
            return AppResult.Error(
                AppException.Validation(field = "password", message = "Password required"),
            )
        }
        val result = authRepository.signIn(email, parameters.password)
        // This check runs after the repository call has already succeeded. Nothing here undoes
        // that call or calls signOut, so whatever state the call left behind remains.
        if (result is AppResult.Success && !result.data.emailVerified) {
            return AppResult.Error(
                AppException.Auth(
                    code = AuthErrorCode.EMAIL_NOT_VERIFIED,
                    message = "Email not verified",
                ),
            )
        }
        return result
    }

    data class Params(
        val email: String,
        val password: String,
    )
}
