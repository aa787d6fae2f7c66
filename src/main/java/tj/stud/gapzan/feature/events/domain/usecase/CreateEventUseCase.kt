/*
 * Creates an event by handing the request to the events repository and returning its AppResult
 * unchanged, with no validation or mapping here.
 */
package tj.stud.gapzan.feature.events.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.events.domain.model.CreateEventRequest
import tj.stud.gapzan.feature.events.domain.model.Event
import tj.stud.gapzan.feature.events.domain.repository.EventsRepository

class CreateEventUseCase @Inject constructor(
    private val repository: EventsRepository,
) {
    /**
     * Suspends until the repository's createEvent finishes.
     */
    suspend operator fun invoke(request: CreateEventRequest): AppResult<Event> {
        return repository.createEvent(request)
    }
}
