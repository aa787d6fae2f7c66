package tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel

/**
 * Navigation requests from the promotion list, kept apart from state.
 */
sealed interface PromotionListEvent {
    data object NavigateCreate : PromotionListEvent
    data class NavigateDetail(val id: String) : PromotionListEvent
}
