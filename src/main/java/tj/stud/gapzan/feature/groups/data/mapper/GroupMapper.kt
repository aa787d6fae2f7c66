/*
 * Builds a Group domain model from a stored group document and defines the field-name and privacy
 * strings that document uses. A field that reads as null falls back to a default instead of
 * failing. The caller's user id decides membership.
 */
package tj.stud.gapzan.feature.groups.data.mapper

import tj.stud.gapzan.core.data.firestore.DocumentSnapshot
import tj.stud.gapzan.feature.groups.domain.model.Group
import tj.stud.gapzan.feature.groups.domain.model.GroupPrivacy

object GroupMapper {
    const val FIELD_NAME = "name"
    const val FIELD_NAME_LOWER = "nameLower"
    const val FIELD_DESCRIPTION = "description"
    const val FIELD_PHOTO_URL = "photoUrl"
    const val FIELD_PRIVACY = "privacy"
    const val FIELD_CREATOR_ID = "creatorId"
    const val FIELD_CREATOR_DISPLAY_NAME = "creatorDisplayName"
    const val FIELD_MEMBER_COUNT = "memberCount"
    const val FIELD_MEMBER_IDS = "memberIds"
    const val FIELD_CREATED_AT = "createdAt"
    const val PRIVACY_PUBLIC = "public"
    const val PRIVACY_PRIVATE = "private"

    fun fromDocument(doc: DocumentSnapshot, currentUserId: String?): Group {
        // Keeps only String entries. A missing or non-list field gives an empty list, so the
        // membership check and the count fallback still work.
        val memberIds = (doc.get(FIELD_MEMBER_IDS) as? List<*>)?.filterIsInstance<String>() ?: emptyList()
        return Group(
            id = doc.id,
            name = doc.getString(FIELD_NAME) ?: "",
            description = doc.getString(FIELD_DESCRIPTION) ?: "",
            photoUrl = doc.getString(FIELD_PHOTO_URL),
            privacy = when (doc.getString(FIELD_PRIVACY)) {
                // Only the exact value "private" maps to PRIVATE. A missing or unknown value is
                // treated as PUBLIC.
                PRIVACY_PRIVATE -> GroupPrivacy.PRIVATE
                else -> GroupPrivacy.PUBLIC
            },
            creatorId = doc.getString(FIELD_CREATOR_ID) ?: "",
            creatorDisplayName = doc.getString(FIELD_CREATOR_DISPLAY_NAME) ?: "",
            memberCount = doc.getLong(FIELD_MEMBER_COUNT)?.toInt() ?: memberIds.size,
            isMember = if (currentUserId != null) currentUserId in memberIds else false,
            createdAt = doc.getLong(FIELD_CREATED_AT) ?: 0L
        )
    }
}
