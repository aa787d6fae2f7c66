/*
 * Holds the create form's raw text inputs, including the unparsed budget, plus a flag set while
 * publishing.
 */
package tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel

data class CreatePromotionUiState(
    val title: String = "",
    val businessName: String = "",
    val description: String = "",
    val category: String = "",
    val budgetText: String = "",
    val isPublishing: Boolean = false
)
