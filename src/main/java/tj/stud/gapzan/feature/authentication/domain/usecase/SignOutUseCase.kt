/*
 * Forwards directly to AuthRepository.signOut and returns its AppResult unchanged. No local state
 * is touched, so any clearing of cached users is left to the repository.
 */
package tj.stud.gapzan.feature.authentication.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.NoParamUseCase
import tj.stud.gapzan.feature.authentication.domain.repository.AuthRepository

/**
 * Signs out the current user.
 */
class SignOutUseCase @Inject constructor(
    private val authRepository: AuthRepository,
) : NoParamUseCase<Unit> {
    override suspend operator fun invoke(): AppResult<Unit> = authRepository.signOut()
}
