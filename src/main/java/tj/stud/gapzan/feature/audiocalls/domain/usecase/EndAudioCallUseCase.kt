/*
 * Ends a call by passing its id directly to AudioCallsRepository.
 */
package tj.stud.gapzan.feature.audiocalls.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.audiocalls.domain.repository.AudioCallsRepository

class EndAudioCallUseCase @Inject constructor(
    private val repository: AudioCallsRepository,
) {
    /**
     * Returns the repository's AppResult as is, so callers must check it for failure.
     */
    suspend operator fun invoke(callId: String): AppResult<Unit> = repository.endCall(callId)
}
