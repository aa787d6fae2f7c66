/*
 * Contract for event operations; every call suspends and returns AppResult, so callers must run it
 * from a coroutine.
 */
package tj.stud.gapzan.feature.events.domain.repository

import android.net.Uri
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.events.domain.model.CreateEventRequest
import tj.stud.gapzan.feature.events.domain.model.Event

interface EventsRepository {
    suspend fun createEvent(request: CreateEventRequest): AppResult<Event>
    suspend fun getUpcomingEvents(): AppResult<List<Event>>
    suspend fun getMyEvents(): AppResult<List<Event>>
    suspend fun getEvent(eventId: String): AppResult<Event>
    /**
     * Returns the whole updated Event, so callers can refresh attendance from it.
     */
    suspend fun toggleAttendance(eventId: String): AppResult<Event>
    suspend fun searchEvents(query: String): AppResult<List<Event>>
    /**
     * Yields a String, the same type as CreateEventRequest.imageUrl.
     */
    suspend fun uploadEventImage(uri: Uri): AppResult<String>
}
