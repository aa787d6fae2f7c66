/*
 * Returns AuthRepository.observeAuthState() unchanged, with no filtering or mapping, so callers
 * get exactly the repository's stream of AuthState values.
 */
package tj.stud.gapzan.feature.authentication.domain.usecase

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

import tj.stud.gapzan.feature.authentication.domain.model.AuthState
import tj.stud.gapzan.feature.authentication.domain.repository.AuthRepository

/**
 * Exposes the stream of authentication state.
 */
class ObserveAuthStateUseCase @Inject constructor(
    private val authRepository: AuthRepository,
) {
    operator fun invoke(): Flow<AuthState> = authRepository.observeAuthState()
}
