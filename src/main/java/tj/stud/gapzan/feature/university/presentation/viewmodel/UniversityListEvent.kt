package tj.stud.gapzan.feature.university.presentation.viewmodel

/**
 * Navigation requests from the university list, kept apart from state.
 */
sealed interface UniversityListEvent {
    data object NavigateCreate : UniversityListEvent
    data class NavigateDetail(val id: String) : UniversityListEvent
}
