/*
 * Checks the second-factor code with InputValidator.isValidTotpCode and, if it passes, asks
 * AuthRepository to verify it for the given user, returning the repository's result. A failing
 * code returns a Validation error on the code field without calling the repository.
 */
package tj.stud.gapzan.feature.authentication.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.validation.InputValidator
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.authentication.domain.model.User
import tj.stud.gapzan.feature.authentication.domain.repository.AuthRepository

/**
 * Validates the TOTP code and verifies the second factor.
 */
class VerifyTwoFactorUseCase @Inject constructor(
    private val authRepository: AuthRepository,
) : UseCase<VerifyTwoFactorUseCase.Params, User> {

    override suspend fun invoke(parameters: Params): AppResult<User> {
        // Unlike the email inputs in the other use cases, the code is not trimmed first, and
        // userId is not checked at all.
        if (!InputValidator.isValidTotpCode(parameters.code)) {
            return AppResult.Error(AppException.Validation(field = "code", message = "Invalid code"))
        }
        return authRepository.verifyTwoFactor(parameters.userId, parameters.code)
    }

    data class Params(
        val userId: String,
        val code: String,
    )
}
