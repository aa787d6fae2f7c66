/*
 * Loads one event by its id by delegating straight to the events repository and returning its
 * AppResult as is.
 */
package tj.stud.gapzan.feature.events.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.events.domain.model.Event
import tj.stud.gapzan.feature.events.domain.repository.EventsRepository

class GetEventUseCase @Inject constructor(
    private val repository: EventsRepository,
) {
    /**
     * The eventId is passed through unchecked.
     */
    suspend operator fun invoke(eventId: String): AppResult<Event> {
        return repository.getEvent(eventId)
    }
}
