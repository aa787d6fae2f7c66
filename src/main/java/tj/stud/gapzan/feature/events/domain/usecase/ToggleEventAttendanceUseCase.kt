/*
 * Flips the user's attendance for one event via the repository and returns the Event the
 * repository reports afterwards.
 */
package tj.stud.gapzan.feature.events.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.events.domain.model.Event
import tj.stud.gapzan.feature.events.domain.repository.EventsRepository

class ToggleEventAttendanceUseCase @Inject constructor(
    private val repository: EventsRepository,
) {
    /**
     * The eventId is passed through unchecked.
     */
    suspend operator fun invoke(eventId: String): AppResult<Event> {
        return repository.toggleAttendance(eventId)
    }
}
