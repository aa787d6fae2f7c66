/*
 * Accepts a call by handing its id straight to AudioCallsRepository.
 */
package tj.stud.gapzan.feature.audiocalls.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.audiocalls.domain.repository.AudioCallsRepository

class AcceptAudioCallUseCase @Inject constructor(
    private val repository: AudioCallsRepository,
) {
    /**
     * Returns the repository's AppResult unchanged, so callers check it for failure.
     */
    suspend operator fun invoke(callId: String): AppResult<Unit> = repository.acceptCall(callId)
}
