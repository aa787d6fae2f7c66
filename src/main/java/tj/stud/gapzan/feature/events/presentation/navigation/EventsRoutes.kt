/*
 * Route strings for events: DETAIL is the pattern with a placeholder, and detail() fills it.
 */
package tj.stud.gapzan.feature.events.presentation.navigation

internal object EventsRoutes {
    const val ARG_EVENT_ID = "eventId"
    const val LIST = "events/list"
    const val CREATE = "events/create"
    const val DETAIL = "events/detail/{$ARG_EVENT_ID}"

    fun detail(eventId: String) = "events/detail/$eventId"
}
