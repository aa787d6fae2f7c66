package tj.stud.gapzan.feature.events.presentation.viewmodel

/**
 * Switching tab changes only the selected value; no data is reloaded.
 */
enum class EventsTab { UPCOMING, MY }
