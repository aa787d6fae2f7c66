/*
 * Starts a conference call by passing the participant list to AudioCallsRepository.
 */
package tj.stud.gapzan.feature.audiocalls.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.audiocalls.domain.model.CallSession
import tj.stud.gapzan.feature.audiocalls.domain.repository.AudioCallsRepository

class StartConferenceAudioCallUseCase @Inject constructor(
    private val repository: AudioCallsRepository,
) {
    /**
     * The list is forwarded as given, so empty or duplicate entries are not filtered here.
     */
    suspend operator fun invoke(participantIds: List<String>): AppResult<CallSession> =
        repository.startConferenceCall(participantIds)
}
