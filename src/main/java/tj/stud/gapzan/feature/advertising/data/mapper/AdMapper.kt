/*
 * Converts a stored ad document into the Ad model and holds the field keys and the active status
 * value that the Firestore data source uses for queries and writes, so reads and writes share one
 * set of keys.
 */
package tj.stud.gapzan.feature.advertising.data.mapper

import tj.stud.gapzan.core.data.firestore.DocumentSnapshot
import tj.stud.gapzan.feature.advertising.domain.model.Ad

object AdMapper {

    const val FIELD_TITLE = "title"
    const val FIELD_TITLE_LOWER = "titleLower"
    const val FIELD_BODY = "body"
    const val FIELD_IMAGE_URL = "imageUrl"
    const val FIELD_LINK_URL = "linkUrl"
    const val FIELD_PLACEMENT = "placement"
    const val FIELD_ADVERTISER_ID = "advertiserId"
    const val FIELD_ADVERTISER_NAME = "advertiserName"
    const val FIELD_STATUS = "status"
    const val FIELD_CREATED_AT = "createdAt"
    const val STATUS_ACTIVE = "active"

    /**
     * Missing text fields become empty strings and a missing createdAt becomes 0, while imageUrl
     * stays null. isMine is true only when uid is non-null and equals the stored advertiserId, so
     * a signed-out caller gets false on every ad.
     */
    fun fromDocument(doc: DocumentSnapshot, uid: String?): Ad {
        return Ad(
            id             = doc.id,
            title          = doc.getString(FIELD_TITLE) ?: "",
            body           = doc.getString(FIELD_BODY) ?: "",
            imageUrl       = doc.getString(FIELD_IMAGE_URL),
            linkUrl        = doc.getString(FIELD_LINK_URL) ?: "",
            placement      = doc.getString(FIELD_PLACEMENT) ?: "",
            advertiserId   = doc.getString(FIELD_ADVERTISER_ID) ?: "",
            advertiserName = doc.getString(FIELD_ADVERTISER_NAME) ?: "",
            createdAt      = doc.getLong(FIELD_CREATED_AT) ?: 0L,
            isMine         = uid != null && doc.getString(FIELD_ADVERTISER_ID) == uid
        )
    }
}
