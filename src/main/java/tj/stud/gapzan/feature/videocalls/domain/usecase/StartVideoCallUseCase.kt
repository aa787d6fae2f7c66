/*
 * Starts a one-to-one call with the given callee through VideoCallsRepository.startCall, returning
 * that AppResult and its CallSession unchanged and adding no validation.
 */
package tj.stud.gapzan.feature.videocalls.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.videocalls.domain.model.CallSession
import tj.stud.gapzan.feature.videocalls.domain.repository.VideoCallsRepository

class StartVideoCallUseCase @Inject constructor(
    private val repository: VideoCallsRepository
) {
    suspend operator fun invoke(calleeId: String): AppResult<CallSession> =
        repository.startCall(calleeId)
}
