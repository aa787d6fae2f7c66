/*
 * Asks AuthRepository to send a verification email and returns its result unchanged. No local
 * checks run, and the repository chooses which account is targeted.
 */
package tj.stud.gapzan.feature.authentication.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.NoParamUseCase
import tj.stud.gapzan.feature.authentication.domain.repository.AuthRepository

class SendEmailVerificationUseCase @Inject constructor(
    private val authRepository: AuthRepository,
) : NoParamUseCase<Unit> {

    override suspend fun invoke(): AppResult<Unit> = authRepository.sendEmailVerification()
}
