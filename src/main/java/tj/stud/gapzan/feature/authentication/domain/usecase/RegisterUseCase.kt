/*
 * Validates registration input in a fixed order: email, password, password match, then display
 * name. It stops at the first failure with a Validation error naming that field. Only when all
 * four checks pass does it build a RegisterRequest and return the repository's result.
 */
package tj.stud.gapzan.feature.authentication.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.validation.InputValidator
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.authentication.domain.model.RegisterRequest
import tj.stud.gapzan.feature.authentication.domain.model.User
import tj.stud.gapzan.feature.authentication.domain.repository.AuthRepository

/**
 * Validates the input and registers a new account.
 */
class RegisterUseCase @Inject constructor(
    private val authRepository: AuthRepository,
) : UseCase<RegisterUseCase.Params, User> {

    override suspend fun invoke(parameters: Params): AppResult<User> {
        // Email and display name are trimmed before both validation and the request, so
        // surrounding spaces never reach the repository. The password is kept exactly as typed.
        val email = parameters.email.trim()
        val displayName = parameters.displayName.trim()

        if (!InputValidator.isValidEmail(email)) {
            return AppResult.Error(AppException.Validation(field = "email", message = ""))
        }
        if (!InputValidator.isValidPassword(parameters.password)) {
            return AppResult.Error(AppException.Validation(field = "password", message = ""))
        }
        // Both passwords are compared untrimmed, so "abc123" and "abc123 " do not match and fail
        // on confirmPassword.
        if (parameters.password != parameters.confirmPassword) {
            return AppResult.Error(AppException.Validation(field = "confirmPassword", message = ""))
        }
        if (!InputValidator.isValidDisplayName(displayName)) {
            return AppResult.Error(AppException.Validation(field = "displayName", message = ""))
        }

        return authRepository.register(
            RegisterRequest(
                email = email,
                password = parameters.password,
                displayName = displayName,
            ),
        )
    }

    data class Params(
        val email: String,
        val password: String,
        val confirmPassword: String,
        val displayName: String,
    )
}
