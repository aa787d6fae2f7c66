/*
 * Rejects an incoming call by passing its id to AudioCallsRepository.
 */
package tj.stud.gapzan.feature.audiocalls.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.audiocalls.domain.repository.AudioCallsRepository

class RejectAudioCallUseCase @Inject constructor(
    private val repository: AudioCallsRepository,
) {
    /**
     * Returns the repository's AppResult as is, so failures are for the caller to handle.
     */
    suspend operator fun invoke(callId: String): AppResult<Unit> = repository.rejectCall(callId)
}
