/*
 * Searches events by forwarding the query text to the repository's searchEvents and returning its
 * list result unchanged.
 */
package tj.stud.gapzan.feature.events.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.events.domain.model.Event
import tj.stud.gapzan.feature.events.domain.repository.EventsRepository

class SearchEventsUseCase @Inject constructor(
    private val repository: EventsRepository,
) {
    /**
     * The query is passed as given, with no trimming or empty check here.
     */
    suspend operator fun invoke(query: String): AppResult<List<Event>> {
        return repository.searchEvents(query)
    }
}
