/*
 * Takes a raw email string as its parameter, trims it and checks it with InputValidator before
 * asking AuthRepository to send a reset. An invalid address returns a Validation error on the
 * email field without calling the repository.
 */
package tj.stud.gapzan.feature.authentication.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.validation.InputValidator
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.authentication.domain.repository.AuthRepository

class SendPasswordResetUseCase @Inject constructor(
    private val authRepository: AuthRepository,
) : UseCase<String, Unit> {

    override suspend fun invoke(parameters: String): AppResult<Unit> {
        val email = parameters.trim()
        if (!InputValidator.isValidEmail(email)) {
            return AppResult.Error(AppException.Validation(field = "email", message = "Invalid email"))
        }
        return authRepository.sendPasswordReset(email)
    }
}
