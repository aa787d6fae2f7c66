/*
 * Input for creating an event, where the end time and image may be omitted.
 */
package tj.stud.gapzan.feature.events.domain.model

data class CreateEventRequest(
    val title: String,
    val description: String,
    val location: String,
    val startAt: Long,
    val endAt: Long?,
    val imageUrl: String?
)
