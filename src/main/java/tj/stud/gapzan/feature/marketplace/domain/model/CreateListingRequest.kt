/*
 * Carries the fields of a new listing into repository.createListing.
 */
package tj.stud.gapzan.feature.marketplace.domain.model

data class CreateListingRequest(
    val title: String,
    val description: String,
    val price: Double,
    val currency: String,
    val category: String,
    val imageUrls: List<String>
)
