/*
 * Builds a Page domain model from a Firestore document, filling missing text fields with empty
 * strings and deriving follower data from the followerIds array. The FIELD_ constants name the
 * document fields, and fromDocument reads all of them except FIELD_NAME_LOWER.
 */
package tj.stud.gapzan.feature.pages.data.mapper

import tj.stud.gapzan.core.data.firestore.DocumentSnapshot
import tj.stud.gapzan.feature.pages.domain.model.Page

/**
 * Pages Firestore field schema mapper.
 * Handles Page entity fields: name, description, category, photoUrl,
 * ownerId, ownerDisplayName, followerCount, followerIds, createdAt
 */
object PageMapper {

    // Firestore field constants
    const val FIELD_NAME = "name"
    const val FIELD_NAME_LOWER = "nameLower"
    const val FIELD_DESCRIPTION = "description"
    const val FIELD_CATEGORY = "category"
    const val FIELD_PHOTO_URL = "photoUrl"
    const val FIELD_OWNER_ID = "ownerId"
    const val FIELD_OWNER_DISPLAY_NAME = "ownerDisplayName"
    const val FIELD_FOLLOWER_COUNT = "followerCount"
    const val FIELD_CREATED_AT = "createdAt"
    const val FIELD_FOLLOWER_IDS = "followerIds"

    fun fromDocument(doc: DocumentSnapshot, currentUserId: String?): Page {
        // A missing or non-list field yields an empty list, and entries that are not strings are
        // dropped.
        val followerIds = (doc.get(FIELD_FOLLOWER_IDS) as? List<*>)?.filterIsInstance<String>() ?: emptyList()
        return Page(
            id = doc.id,
            name = doc.getString(FIELD_NAME) ?: "",
            description = doc.getString(FIELD_DESCRIPTION) ?: "",
            category = doc.getString(FIELD_CATEGORY) ?: "",
            photoUrl = doc.getString(FIELD_PHOTO_URL),
            ownerId = doc.getString(FIELD_OWNER_ID) ?: "",
            ownerDisplayName = doc.getString(FIELD_OWNER_DISPLAY_NAME) ?: "",
            followerCount = doc.getLong(FIELD_FOLLOWER_COUNT)?.toInt() ?: followerIds.size,
            isFollowing = currentUserId != null && currentUserId in followerIds,
            createdAt = doc.getLong(FIELD_CREATED_AT) ?: 0L
        )
    }
}
