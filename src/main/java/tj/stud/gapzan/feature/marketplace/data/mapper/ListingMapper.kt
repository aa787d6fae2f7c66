/*
 * Turns a stored listing document into a Listing and holds the field keys and the active status
 * value that the data source uses for writing, filtering and ordering, so that reads and writes
 * share one set of keys. Missing or mistyped fields become defaults instead of errors.
 */
package tj.stud.gapzan.feature.marketplace.data.mapper

import tj.stud.gapzan.core.data.firestore.DocumentSnapshot
import tj.stud.gapzan.feature.marketplace.domain.model.Listing

object ListingMapper {

    const val STATUS_ACTIVE = "active"

    const val FIELD_TITLE = "title"
    /**
     * Written as the trimmed, lowercased title on create. Only the search range query reads it,
     * and fromDocument ignores it.
     */
    const val FIELD_TITLE_LOWER = "titleLower"
    const val FIELD_DESCRIPTION = "description"
    const val FIELD_PRICE = "price"
    const val FIELD_CURRENCY = "currency"
    const val FIELD_CATEGORY = "category"
    const val FIELD_IMAGE_URLS = "imageUrls"
    const val FIELD_SELLER_ID = "sellerId"
    const val FIELD_SELLER_NAME = "sellerName"
    const val FIELD_CREATED_AT = "createdAt"
    const val FIELD_STATUS = "status"

    /**
     * Fields that are missing or of the wrong type fall back to defaults: empty strings, a price
     * of 0.0, "TJS" for currency and 0 for createdAt.
     */
    fun fromDocument(doc: DocumentSnapshot, currentUserId: String?): Listing {
        val sellerId = doc.getString(FIELD_SELLER_ID).orEmpty()
        return Listing(
            id = doc.id,
            title = doc.getString(FIELD_TITLE).orEmpty(),
            description = doc.getString(FIELD_DESCRIPTION).orEmpty(),
            price = doc.getDouble(FIELD_PRICE) ?: 0.0,
            currency = doc.getString(FIELD_CURRENCY) ?: "TJS",
            category = doc.getString(FIELD_CATEGORY).orEmpty(),
            imageUrls = (doc.get(FIELD_IMAGE_URLS) as? List<*>)?.filterIsInstance<String>().orEmpty(),
            sellerId = sellerId,
            sellerName = doc.getString(FIELD_SELLER_NAME).orEmpty(),
            createdAt = doc.getLong(FIELD_CREATED_AT) ?: 0L,
            isMine = currentUserId != null && sellerId == currentUserId,
        )
    }
}
