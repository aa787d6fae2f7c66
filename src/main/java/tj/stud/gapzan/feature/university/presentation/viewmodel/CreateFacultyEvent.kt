/*
 * One-off signal from the faculty form, emitted only after a successful save.
 */
package tj.stud.gapzan.feature.university.presentation.viewmodel

sealed interface CreateFacultyEvent {
    data object Created : CreateFacultyEvent
}
