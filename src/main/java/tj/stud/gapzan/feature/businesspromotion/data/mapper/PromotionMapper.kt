/*
 * Turns a promotion document into a BusinessPromotion, replacing each missing field with a fixed
 * default. It also holds the field names and the active-status value used for these documents.
 * Ownership is worked out for each caller from the uid it passes in.
 */
package tj.stud.gapzan.feature.businesspromotion.data.mapper

import tj.stud.gapzan.core.data.firestore.DocumentSnapshot
import tj.stud.gapzan.feature.businesspromotion.domain.model.BusinessPromotion

internal object PromotionMapper {

    internal const val FIELD_TITLE    = "title"
    internal const val FIELD_TITLE_LOWER = "titleLower"
    internal const val FIELD_DESCRIPTION = "description"
    internal const val FIELD_BUSINESS_NAME = "businessName"
    internal const val FIELD_BUDGET   = "budget"
    internal const val FIELD_CURRENCY = "currency"
    internal const val FIELD_CATEGORY = "category"
    internal const val FIELD_STATUS   = "status"
    internal const val FIELD_OWNER_ID = "ownerId"
    internal const val FIELD_OWNER_NAME = "ownerName"
    internal const val FIELD_CREATED_AT = "createdAt"

    /**
     * Not read by fromDocument, which ignores the status field.
     */
    internal const val STATUS_ACTIVE  = "active"


    /**
     * Missing strings become "", a missing budget becomes 0.0, createdAt becomes 0L, and currency
     * becomes "TJS". isMine is true only when uid is non-null and equals the stored ownerId. It
     * compares the raw field, so a document without ownerId never matches.
     */
    fun fromDocument(doc: DocumentSnapshot, uid: String?): BusinessPromotion =
        BusinessPromotion(
            id           = doc.id,
            title        = doc.getString(FIELD_TITLE) ?: "",
            description  = doc.getString("description") ?: "",
            businessName = doc.getString("businessName") ?: "",
            budget       = doc.getDouble("budget") ?: 0.0,
            currency     = doc.getString("currency") ?: "TJS",
            category     = doc.getString(FIELD_CATEGORY) ?: "",
            ownerId      = doc.getString(FIELD_OWNER_ID) ?: "",
            ownerName    = doc.getString("ownerName") ?: "",
            createdAt    = doc.getLong(FIELD_CREATED_AT) ?: 0L,
            isMine = uid != null &&
                    doc.getString(FIELD_OWNER_ID) == uid
        )
}
