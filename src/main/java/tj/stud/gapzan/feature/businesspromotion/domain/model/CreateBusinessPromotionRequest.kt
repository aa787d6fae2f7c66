/*
 * Input for creating a promotion: the editable fields only, without id, owner, timestamp or
 * isMine.
 */
package tj.stud.gapzan.feature.businesspromotion.domain.model

data class CreateBusinessPromotionRequest(
    val title: String,
    val description: String,
    val businessName: String,
    val budget: Double,
    val currency: String,
    val category: String
)
