/*
 * One-off navigation requests from the events list: open an event's detail or open creation.
 */
package tj.stud.gapzan.feature.events.presentation.viewmodel

sealed interface EventsListEvent {
    data class NavigateToDetail(val eventId: String) : EventsListEvent
    data object NavigateToCreate : EventsListEvent
}
