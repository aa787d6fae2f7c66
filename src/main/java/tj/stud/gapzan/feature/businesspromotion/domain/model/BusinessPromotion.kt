/*
 * Immutable promotion record returned by create and by every repository read. It adds id, owner,
 * timestamp and isMine to the request fields.
 */
package tj.stud.gapzan.feature.businesspromotion.domain.model

data class BusinessPromotion(
    val id: String,
    val title: String,
    val description: String,
    val businessName: String,
    val budget: Double,
    val currency: String,
    val category: String,
    val ownerId: String,
    val ownerName: String,
    val createdAt: Long,
    val isMine: Boolean
)
