/*
 * Turns stored reel and comment documents into Reel and ReelComment models, filling a default for
 * each absent field. fromDocument reads each field by the key constants below and passes the video
 * and thumbnail values through StorageUrlResolver. It derives isLikedByMe by scanning the likedBy
 * field with readStringList. Comment documents reuse the author, content and createdAt keys.
 */
package tj.stud.gapzan.feature.reels.data.mapper

import tj.stud.gapzan.core.common.text.HashtagUtils
import tj.stud.gapzan.core.data.firestore.DocumentSnapshot
import tj.stud.gapzan.core.data.storage.StorageUrlResolver
import tj.stud.gapzan.feature.reels.domain.model.Reel
import tj.stud.gapzan.feature.reels.domain.model.ReelComment
import tj.stud.gapzan.feature.reels.domain.model.ReelContentCategory

object ReelMapper {
    const val FIELD_AUTHOR_ID = "authorId"
    const val FIELD_AUTHOR_DISPLAY_NAME = "authorDisplayName"
    const val FIELD_AUTHOR_PHOTO_URL = "authorPhotoUrl"
    const val FIELD_VIDEO_URL = "videoUrl"
    const val FIELD_THUMBNAIL_URL = "thumbnailUrl"
    const val FIELD_CAPTION = "caption"
    const val FIELD_LIKE_COUNT = "likeCount"
    const val FIELD_COMMENT_COUNT = "commentCount"
    const val FIELD_LIKED_BY = "likedBy"
    const val FIELD_CONTENT_CATEGORY = "contentCategory"
    const val FIELD_IMPACT_SCORE = "impactScore"
    const val FIELD_HASHTAGS = "hashtags"
    const val FIELD_VIEW_COUNT = "viewCount"
    const val FIELD_FEED_ELIGIBLE = "feedEligible"
    const val FIELD_CREATED_AT = "createdAt"
    const val FIELD_CONTENT = "content"

    fun fromDocument(
        doc: DocumentSnapshot,
        currentUserId: String?
    ): Reel {
        // Absent strings become empty, counts default to 0, impactScore to 50 and createdAt to 0.
        // Counts are narrowed with toInt, so a stored value above Int.MAX_VALUE wraps. A null
        // currentUserId gives isLikedByMe false without reading likedBy.
        return Reel(
            id = doc.id,
            authorId = doc.getString(FIELD_AUTHOR_ID).orEmpty(),
            authorDisplayName = doc.getString(FIELD_AUTHOR_DISPLAY_NAME).orEmpty(),
            authorPhotoUrl = doc.getString(FIELD_AUTHOR_PHOTO_URL),
            videoUrl = StorageUrlResolver.resolve(doc.getString(FIELD_VIDEO_URL)).orEmpty(),
            thumbnailUrl = StorageUrlResolver.resolve(doc.getString(FIELD_THUMBNAIL_URL)),
            caption = doc.getString(FIELD_CAPTION).orEmpty(),
            likeCount = doc.getLong(FIELD_LIKE_COUNT)?.toInt() ?: 0,
            viewCount = doc.getLong(FIELD_VIEW_COUNT)?.toInt() ?: 0,
            commentCount = commentCount(doc),
            isLikedByMe = currentUserId != null && doc.likedByContains(currentUserId),
            contentCategory = ReelContentCategory.fromStorage(doc.getString(FIELD_CONTENT_CATEGORY)),
            impactScore = doc.getLong(FIELD_IMPACT_SCORE)?.toInt() ?: 50,
            hashtags = HashtagUtils.deserialize(doc.getString(FIELD_HASHTAGS)),
            createdAt = doc.getLong(FIELD_CREATED_AT) ?: 0L
        )
    }

    fun fromCommentDocument(doc: DocumentSnapshot, reelId: String): ReelComment {
        // reelId comes from the caller rather than the document, so the parent reel must be known
        // when a comment is read.
        return ReelComment(
            id = doc.id,
            reelId = reelId,
            authorId = doc.getString(FIELD_AUTHOR_ID).orEmpty(),
            authorDisplayName = doc.getString(FIELD_AUTHOR_DISPLAY_NAME).orEmpty(),
            authorPhotoUrl = doc.getString(FIELD_AUTHOR_PHOTO_URL),
            content = doc.getString(FIELD_CONTENT).orEmpty(),
            createdAt = doc.getLong(FIELD_CREATED_AT) ?: 0L
        )
    }

    fun isFeedEligible(doc: DocumentSnapshot): Boolean {
        // A missing or null feedEligible counts as eligible, so only an explicit false keeps a
        // reel out.
        return doc.getBoolean(FIELD_FEED_ELIGIBLE) ?: true
    }

    /**
     * Shared with fromDocument; a missing count reads as 0.
     */
    fun commentCount(doc: DocumentSnapshot): Int = doc.getLong(FIELD_COMMENT_COUNT)?.toInt() ?: 0

    private fun DocumentSnapshot.likedByContains(userId: String): Boolean =
        readStringList(FIELD_LIKED_BY).contains(userId)

    // The field may be stored either as a real list or as a comma-separated string.
    private fun DocumentSnapshot.readStringList(key: String): List<String> {
        val value = get(key)
        // Lists drop null and blank items. Strings are split on commas and trimmed, so "a, b,,c"
        // gives [a, b, c], while a blank string or the literal "[]" gives an empty list, as does
        // any other type.
        return when (value) {
            is List<*> -> value.mapNotNull { it?.toString()?.takeIf { item -> item.isNotBlank() } }
            is String -> value.takeIf { raw -> raw.isNotBlank() && raw != "[]" }
                ?.split(',')
                ?.map { it.trim() }
                ?.filter { item -> item.isNotBlank() }
                .orEmpty()
            else -> emptyList()
        }
    }
}
