/*
 * A stored listing: the create-request fields plus id, seller details, creation time and isMine.
 */
package tj.stud.gapzan.feature.marketplace.domain.model

data class Listing(
    val id: String,
    val title: String,
    val description: String,
    val price: Double,
    val currency: String,
    val category: String,
    val imageUrls: List<String>,
    val sellerId: String,
    val sellerName: String,
    val createdAt: Long,
    val isMine: Boolean
)
