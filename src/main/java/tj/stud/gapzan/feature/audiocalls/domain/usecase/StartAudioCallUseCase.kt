/*
 * Starts a one-to-one call through AudioCallsRepository and returns the session it creates.
 */
package tj.stud.gapzan.feature.audiocalls.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.audiocalls.domain.model.CallSession
import tj.stud.gapzan.feature.audiocalls.domain.repository.AudioCallsRepository

class StartAudioCallUseCase @Inject constructor(
    private val repository: AudioCallsRepository,
) {
    /**
     * calleeId is passed on without checks, so a blank id reaches the repository as is.
     */
    suspend operator fun invoke(calleeId: String): AppResult<CallSession> =
        repository.startCall(calleeId)
}
