/*
 * One-shot request to navigate to faculty creation for the given university.
 */
package tj.stud.gapzan.feature.university.presentation.viewmodel

sealed interface UniversityDetailEvent {
    data class NavigateCreateFaculty(val universityId: String) : UniversityDetailEvent
}
