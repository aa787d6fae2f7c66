/*
 * Starts as loading with no item; a failed fetch stops loading but leaves item null.
 */
package tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel

import tj.stud.gapzan.feature.businesspromotion.domain.model.BusinessPromotion

data class PromotionDetailUiState(
    val item: BusinessPromotion? = null,
    val isLoading: Boolean = true
)
