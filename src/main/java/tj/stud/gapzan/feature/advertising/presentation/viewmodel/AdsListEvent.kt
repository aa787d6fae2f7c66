package tj.stud.gapzan.feature.advertising.presentation.viewmodel

/**
 * Navigation requests from the ads list, kept apart from state.
 */
sealed interface AdsListEvent {
    data object NavigateCreate : AdsListEvent
    data class NavigateDetail(val id: String) : AdsListEvent
}
