/*
 * Full event as the repository returns it, adding id, host, attendance and creation fields to the
 * request's data.
 */
package tj.stud.gapzan.feature.events.domain.model

data class Event(
    val id: String,
    val title: String,
    val description: String,
    val location: String,
    val startAt: Long,
    val endAt: Long?,
    val imageUrl: String?,
    val hostId: String,
    val hostName: String,
    val attendeeCount: Int,
    val isAttending: Boolean,
    val isMine: Boolean,
    val createdAt: Long
)
