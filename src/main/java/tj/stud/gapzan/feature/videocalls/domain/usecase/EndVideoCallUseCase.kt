/*
 * Ends a call by forwarding its id to VideoCallsRepository.endCall and returning the repository's
 * AppResult as is, with no extra logic.
 */
package tj.stud.gapzan.feature.videocalls.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.videocalls.domain.repository.VideoCallsRepository

class EndVideoCallUseCase @Inject constructor(
    private val repository: VideoCallsRepository
) {
    suspend operator fun invoke(callId: String): AppResult<Unit> = repository.endCall(callId)
}
