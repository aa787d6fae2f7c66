/*
 * Checks a password reset request locally before passing it to
 * AuthRepository.confirmPasswordReset. The reset code is trimmed and must keep at least six
 * characters, and then the new password must have at least six characters. The first failed check
 * returns a Validation error naming its field, and the repository is not called.
 */
package tj.stud.gapzan.feature.authentication.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.authentication.domain.repository.AuthRepository

/**
 * Sets a new password using a reset code.
 */
class ConfirmPasswordResetUseCase @Inject constructor(
    private val authRepository: AuthRepository,
) : UseCase<ConfirmPasswordResetUseCase.Params, Unit> {

    override suspend fun invoke(parameters: Params): AppResult<Unit> {
        val token = parameters.token.trim()
        // A code such as " 12345 " trims to five characters and fails here, before the password is
        // checked.
        if (token.length < 6) {
            return AppResult.Error(AppException.Validation(field = "token", message = "Invalid reset code"))
        }
        if (parameters.newPassword.length < 6) {
            return AppResult.Error(
                AppException.Validation(
                    field = "password",
                    message = "Password must be at least 6 characters",
                ),
            )
        }
        // The trimmed token is passed on, but the password is passed exactly as typed.
        return authRepository.confirmPasswordReset(token, parameters.newPassword)
    }

    data class Params(
        val token: String,
        val newPassword: String,
    )
}
