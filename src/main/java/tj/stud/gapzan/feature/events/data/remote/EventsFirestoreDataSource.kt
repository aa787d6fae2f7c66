/*
 * Reads and writes event documents in the events collection and turns each snapshot into an Event
 * through EventMapper, handing it the current uid, which may be null. Every public method reads
 * the uid from AuthUserContext on each call and builds its query from events(). Creating an event
 * also reads the host's users/ profile for a name. Creating and toggling throw when nobody is
 * signed in, while getMyEvents returns an empty list.
 */
package tj.stud.gapzan.feature.events.data.remote

import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.data.firestore.CollectionReference
import tj.stud.gapzan.core.data.firestore.FieldValue
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.firestore.Query
import tj.stud.gapzan.feature.events.data.mapper.EventMapper
import tj.stud.gapzan.feature.events.domain.model.CreateEventRequest
import tj.stud.gapzan.feature.events.domain.model.Event

@Singleton
class EventsFirestoreDataSource @Inject constructor(
    private val firestore: GapZanFirestore,
    private val authUserContext: AuthUserContext,
) {

    private fun currentUserId(): String? = authUserContext.getCurrentUserId()

    private fun events(): CollectionReference = firestore.collection(COLLECTION_EVENTS)

    /** Prefers the profile name stored in users/, falling back to the auth display name. */
    private suspend fun fetchHostName(uid: String): String {
        val profileName = firestore.collection(COLLECTION_USERS).document(uid).get().getString("displayName")
        return profileName ?: authUserContext.getDisplayName()
    }

    suspend fun getUpcomingEvents(): List<Event> {
        val uid = currentUserId()
        // Epoch millis, so an event that started a minute ago is already left out; only the 40
        // earliest remaining active events come back.
        val now = System.currentTimeMillis()
        val snapshot = events()
            .whereEqualTo("status", "active")
            .whereGreaterThanOrEqualTo("startAt", now)
            .orderBy("startAt", Query.Direction.ASCENDING)
            .limit(40)
            .get()
        return snapshot.documents.map { EventMapper.fromDocument(it, uid) }
    }

    suspend fun getMyEvents(): List<Event> {
        // A signed-out caller gets an empty list rather than an error.
        val uid = currentUserId() ?: return emptyList()
        val snapshot = events()
            .whereEqualTo("hostId", uid)
            .orderBy("createdAt", Query.Direction.DESCENDING)
            .get()
        return snapshot.documents.map { EventMapper.fromDocument(it, uid) }
    }

    suspend fun searchEvents(query: String): List<Event> {
        val uid = currentUserId()
        val normalized = query.lowercase().trim()
        // Queries shorter than two characters after trimming, including blank ones, skip the query
        // and return nothing.
        if (normalized.length < 2) return emptyList()
        // Appending a very high code point makes an upper bound, so the range keeps titles that
        // start with the query: "  Chess" becomes "chess" and matches "chess club" but not "a
        // chess night".
        val end = normalized + "\uf8ff"
        val snapshot = events()
            .whereEqualTo("status", "active")
            .whereGreaterThanOrEqualTo("titleLower", normalized)
            .whereLessThanOrEqualTo("titleLower", end)
            .limit(20)
            .get()
        return snapshot.documents.map { EventMapper.fromDocument(it, uid) }
    }

    suspend fun getEvent(eventId: String): Event {
        val uid = currentUserId()
        val doc = events().document(eventId).get()
        // A missing id throws IllegalStateException instead of returning null.
        if (!doc.exists) error("Event not found")
        return EventMapper.fromDocument(doc, uid)
    }

    suspend fun createEvent(request: CreateEventRequest): Event {
        val uid = currentUserId() ?: error("Not signed in")
        val hostName = fetchHostName(uid)
        val doc = events().document()
        val now = System.currentTimeMillis()
        // titleLower feeds the prefix search; the host starts as the only attendee; status
        // "active" lets the event appear in upcoming and search results.
        val data = hashMapOf<String, Any>(
            "title" to request.title.trim(),
            "titleLower" to request.title.trim().lowercase(),
            "description" to request.description.trim(),
            "location" to request.location.trim(),
            "startAt" to request.startAt,
            "hostId" to uid,
            "hostName" to hostName,
            "attendeeIds" to listOf(uid),
            "createdAt" to now,
            "status" to "active",
        )
        // The map only holds non-null values, so absent optional fields are left out rather than
        // stored as null.
        request.endAt?.let { data["endAt"] = it }
        request.imageUrl?.let { data["imageUrl"] = it }
        doc.set(data)
        // Re-reading after the write returns what was stored rather than the local map.
        return EventMapper.fromDocument(doc.get(), uid)
    }

    suspend fun toggleAttendance(eventId: String): Event {
        val uid = currentUserId() ?: error("Not signed in")
        val docRef = events().document(eventId)
        val doc = docRef.get()
        if (!doc.exists) error("Event not found")
        // A missing or non-list field counts as no attendees, and any non-string entries are
        // dropped.
        val attendees = (doc.get("attendeeIds") as? List<*>)
            ?.filterIsInstance<String>()
            ?.toMutableList()
            ?: mutableListOf()
        // Removing uses arrayRemove, which resolves against the stored list when written, not the
        // list read above.
        // Adding uses arrayUnion, which never adds a second copy of uid.
        if (uid in attendees) {
            docRef.update("attendeeIds", FieldValue.arrayRemove(uid))
        } else {
            docRef.update("attendeeIds", FieldValue.arrayUnion(uid))
        }
        // Re-read so the returned Event shows the list after the update.
        return EventMapper.fromDocument(docRef.get(), uid)
    }

    companion object {
        private const val COLLECTION_EVENTS = "events"
        private const val COLLECTION_USERS = "users"
    }
}
