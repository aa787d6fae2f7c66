/*
 * Fetches upcoming events by delegating to the repository's getUpcomingEvents and passing its list
 * result back without filtering or sorting.
 */
package tj.stud.gapzan.feature.events.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.events.domain.model.Event
import tj.stud.gapzan.feature.events.domain.repository.EventsRepository

class GetUpcomingEventsUseCase @Inject constructor(
    private val repository: EventsRepository,
) {
    /**
     * Takes no arguments and suspends until the repository returns.
     */
    suspend operator fun invoke(): AppResult<List<Event>> {
        return repository.getUpcomingEvents()
    }
}
