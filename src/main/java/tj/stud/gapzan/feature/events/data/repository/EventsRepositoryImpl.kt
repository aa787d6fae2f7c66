/*
 * Implements the events repository by passing each call to one of two sources and wrapping the
 * result in AppResult. Image uploads go to the storage source, and every event query or change
 * goes to the Firestore source. Each public method runs through the private io helper, so all work
 * happens on the IO dispatcher and thrown exceptions come back as AppResult.Error values.
 */
package tj.stud.gapzan.feature.events.data.repository

import android.net.Uri

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.withContext

import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.toAppException
import tj.stud.gapzan.feature.events.data.remote.EventsFirestoreDataSource
import tj.stud.gapzan.feature.events.data.remote.EventsStorageDataSource
import tj.stud.gapzan.feature.events.domain.model.CreateEventRequest
import tj.stud.gapzan.feature.events.domain.model.Event
import tj.stud.gapzan.feature.events.domain.repository.EventsRepository

@Singleton
class EventsRepositoryImpl @Inject constructor(
    private val firestore: EventsFirestoreDataSource,
    private val storage: EventsStorageDataSource,
    private val dispatchers: DispatcherProvider,
) : EventsRepository {

    /**
     * Runs block on dispatchers.io. A returned value becomes Success, and a thrown one becomes
     * Error.
     */
    private suspend fun <T> io(block: suspend () -> T): AppResult<T> =
        withContext(dispatchers.io) {
            // If the exception has no message, toAppException receives "Error" as the fallback
            // text.
            runCatching { block() }
                .fold(
                    onSuccess = { AppResult.Success(it) },
                    onFailure = { AppResult.Error(it.toAppException(it.message ?: "Error")) },
                )
        }

    override suspend fun getUpcomingEvents(): AppResult<List<Event>> =
        io { firestore.getUpcomingEvents() }

    override suspend fun getMyEvents(): AppResult<List<Event>> =
        io { firestore.getMyEvents() }

    override suspend fun searchEvents(query: String): AppResult<List<Event>> =
        io { firestore.searchEvents(query) }

    override suspend fun getEvent(eventId: String): AppResult<Event> =
        io { firestore.getEvent(eventId) }

    override suspend fun createEvent(request: CreateEventRequest): AppResult<Event> =
        io { firestore.createEvent(request) }

    override suspend fun toggleAttendance(eventId: String): AppResult<Event> =
        io { firestore.toggleAttendance(eventId) }

    /**
     * On success, the result holds the download URL of the newly uploaded events/<uuid>.jpg file.
     */
    override suspend fun uploadEventImage(uri: Uri): AppResult<String> =
        io { storage.uploadEventImage(uri) }
}
