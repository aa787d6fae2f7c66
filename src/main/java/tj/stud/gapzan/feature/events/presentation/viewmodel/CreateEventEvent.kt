/*
 * One-shot screen signals; Created is emitted only after an event is saved.
 */
package tj.stud.gapzan.feature.events.presentation.viewmodel

sealed interface CreateEventEvent {
    data object Created : CreateEventEvent
}
