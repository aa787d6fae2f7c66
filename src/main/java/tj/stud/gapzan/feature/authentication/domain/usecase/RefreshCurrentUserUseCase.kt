/*
 * Forwards to AuthRepository.refreshCurrentUser and returns its AppResult as is, so both success
 * and error come from the repository alone. It takes no input, as the NoParamUseCase contract
 * requires.
 */
package tj.stud.gapzan.feature.authentication.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.NoParamUseCase
import tj.stud.gapzan.feature.authentication.domain.model.User
import tj.stud.gapzan.feature.authentication.domain.repository.AuthRepository

/**
 * Refreshes the current user through the repository.
 */
class RefreshCurrentUserUseCase @Inject constructor(
    private val authRepository: AuthRepository,
) : NoParamUseCase<User> {
    override suspend operator fun invoke(): AppResult<User> =
        authRepository.refreshCurrentUser()
}
