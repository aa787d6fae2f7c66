/*
 * Single-shot event type for the university creation form.
 */
package tj.stud.gapzan.feature.university.presentation.viewmodel

sealed interface CreateUniversityEvent {
    data object Created : CreateUniversityEvent
}
