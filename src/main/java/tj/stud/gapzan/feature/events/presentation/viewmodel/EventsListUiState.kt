/*
 * Holds the events list screen's state and derives which list the screen shows.
 */
package tj.stud.gapzan.feature.events.presentation.viewmodel

import tj.stud.gapzan.feature.events.domain.model.Event

data class EventsListUiState(
    val tab: EventsTab = EventsTab.UPCOMING,
    val query: String = "",
    val upcoming: List<Event> = emptyList(),
    val mine: List<Event> = emptyList(),
    val searchResults: List<Event> = emptyList(),
    val isLoading: Boolean = true,
    val isSearching: Boolean = false,
) {
    val displayed: List<Event>
        get() = when {
            // A query of two or more characters shows search results on any tab, while a
            // one-character query like "a" still shows the tab's list.
            query.length >= 2 -> searchResults
            tab == EventsTab.MY -> mine
            else -> upcoming
        }
}
