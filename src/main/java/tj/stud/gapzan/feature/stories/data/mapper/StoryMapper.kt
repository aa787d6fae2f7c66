/*
 * Builds a domain Story from a Firestore story document, reading each field by the key constants
 * declared alongside. The caller supplies the ids of stories it has already viewed.
 */
package tj.stud.gapzan.feature.stories.data.mapper

import tj.stud.gapzan.core.data.firestore.DocumentSnapshot
import tj.stud.gapzan.feature.stories.domain.model.Story
import tj.stud.gapzan.feature.stories.domain.model.StoryMediaType

/**
 * Holds only constants and one pure function. Missing string fields become empty strings, except
 * authorPhotoUrl, which stays null.
 */
object StoryMapper {

    // ---- Field names -----------------------------------------------------------
    const val FIELD_USER_ID = "userId"
    const val FIELD_AUTHOR_DISPLAY_NAME = "authorDisplayName"
    const val FIELD_AUTHOR_PHOTO_URL = "authorPhotoUrl"
    const val FIELD_MEDIA_URL = "mediaUrl"
    const val FIELD_MEDIA_TYPE = "mediaType"
    const val FIELD_CAPTION = "caption"
    const val FIELD_HASHTAGS = "hashtags"
    const val FIELD_CREATED_AT = "createdAt"
    const val FIELD_EXPIRES_AT = "expiresAt"
    const val FIELD_VISIBLE = "visible"

    /**
     * These are the stored values of the media type field. fromDocument compares only against
     * MEDIA_VIDEO.
     */
    const val MEDIA_IMAGE = "image"
    const val MEDIA_VIDEO = "video"

    // ---- Firestore document → domain ------------------------------------------
    fun fromDocument(doc: DocumentSnapshot, viewedStoryIds: Set<String>): Story {
        val typeRaw = doc.getString(FIELD_MEDIA_TYPE)
        // Only the exact string "video" yields VIDEO. A missing field, "image", or any other value
        // such as "Video" falls back to IMAGE.
        val mediaType = if (typeRaw == MEDIA_VIDEO) StoryMediaType.VIDEO else StoryMediaType.IMAGE
        // isViewedByMe comes from the caller's viewedStoryIds, matched by document id, not from the
        // document. Missing timestamps become 0L, so such a story reads as created and expiring at
        // the epoch.
        return Story(
            id = doc.id,
            userId = doc.getString(FIELD_USER_ID).orEmpty(),
            authorDisplayName = doc.getString(FIELD_AUTHOR_DISPLAY_NAME).orEmpty(),
            authorPhotoUrl = doc.getString(FIELD_AUTHOR_PHOTO_URL),
            mediaUrl = doc.getString(FIELD_MEDIA_URL).orEmpty(),
            mediaType = mediaType,
            createdAt = doc.getLong(FIELD_CREATED_AT) ?: 0L,
            expiresAt = doc.getLong(FIELD_EXPIRES_AT) ?: 0L,
            isViewedByMe = doc.id in viewedStoryIds,
        )
    }
}
