package tj.stud.gapzan.feature.events.data.mapper

import tj.stud.gapzan.core.data.firestore.DocumentSnapshot
import tj.stud.gapzan.feature.events.domain.model.Event

/**
 * Stateless helpers that convert Firestore documents into the [Event]
 * domain model: field constants and a document-to-[Event] converter.
 */
object EventMapper {

    // Field names in the `events` collection.
    const val FIELD_TITLE = "title"
    const val FIELD_TITLE_LOWER = "titleLower"
    const val FIELD_DESCRIPTION = "description"
    const val FIELD_LOCATION = "location"
    const val FIELD_START_AT = "startAt"
    const val FIELD_END_AT = "endAt"
    const val FIELD_IMAGE_URL = "imageUrl"
    const val FIELD_HOST_ID = "hostId"
    const val FIELD_HOST_NAME = "hostName"
    const val FIELD_STATUS = "status"
    const val FIELD_CREATED_AT = "createdAt"
    const val FIELD_ATTENDEE_IDS = "attendeeIds"

    const val STATUS_ACTIVE = "active"

    /**
     * Maps a Firestore event document to the domain [Event], marking whether
     * [currentUserId] is among `attendeeIds` (joined) or is the `hostId` (host).
     * Tolerates missing/`null` fields. With no current user, both flags are false.
     */
    fun fromDocument(doc: DocumentSnapshot, currentUserId: String?): Event {
        // A missing host becomes an empty string rather than null, so the comparison with the
        // current user below needs no null handling.
        val hostId = doc.getString(FIELD_HOST_ID).orEmpty()
        // Anything other than a list yields no attendees, and non-string entries are dropped. The
        // attendee count covers only the string entries, duplicates included.
        val attendees = (doc.get(FIELD_ATTENDEE_IDS) as? List<*>)
            ?.filterIsInstance<String>().orEmpty()
        // A missing startAt or createdAt reads as 0, while endAt and imageUrl stay null when
        // absent.
        return Event(
            id = doc.id,
            title = doc.getString(FIELD_TITLE).orEmpty(),
            description = doc.getString(FIELD_DESCRIPTION).orEmpty(),
            location = doc.getString(FIELD_LOCATION).orEmpty(),
            startAt = doc.getLong(FIELD_START_AT) ?: 0L,
            endAt = doc.getLong(FIELD_END_AT),
            imageUrl = doc.getString(FIELD_IMAGE_URL),
            hostId = hostId,
            hostName = doc.getString(FIELD_HOST_NAME).orEmpty(),
            attendeeCount = attendees.size,
            isAttending = currentUserId != null && attendees.contains(currentUserId),
            isMine = currentUserId != null && hostId == currentUserId,
            createdAt = doc.getLong(FIELD_CREATED_AT) ?: 0L,
        )
    }
}
