/*
 * One-shot signals from the create screen; Created follows only a successful publish.
 */
package tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel

sealed interface CreatePromotionEvent {
    data object Created : CreatePromotionEvent
}
