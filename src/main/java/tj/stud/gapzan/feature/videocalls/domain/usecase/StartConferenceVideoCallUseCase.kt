/*
 * Starts a conference by passing the participant id list unchecked to
 * VideoCallsRepository.startConferenceCall and returning its AppResult with the created
 * CallSession.
 */
package tj.stud.gapzan.feature.videocalls.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.videocalls.domain.model.CallSession
import tj.stud.gapzan.feature.videocalls.domain.repository.VideoCallsRepository

class StartConferenceVideoCallUseCase @Inject constructor(
    private val repository: VideoCallsRepository
) {
    suspend operator fun invoke(participantIds: List<String>): AppResult<CallSession> =
        repository.startConferenceCall(participantIds)
}
