/*
 * Turns document snapshots into Post and Comment models using the field names declared here.
 * Missing strings become empty, missing counts and timestamps become zero, and the post image path
 * passes through StorageUrlResolver. Post mapping also checks whether the current user appears in
 * likedBy.
 */
package tj.stud.gapzan.feature.socialfeed.data.mapper

import tj.stud.gapzan.core.data.firestore.DocumentSnapshot
import tj.stud.gapzan.core.data.storage.StorageUrlResolver
import tj.stud.gapzan.feature.socialfeed.domain.model.Comment
import tj.stud.gapzan.feature.socialfeed.domain.model.Post

object PostMapper {

    const val FIELD_CONTENT = "content"
    const val FIELD_AUTHOR_ID = "authorId"
    const val FIELD_AUTHOR_DISPLAY_NAME = "authorDisplayName"
    const val FIELD_AUTHOR_PHOTO_URL = "authorPhotoUrl"
    const val FIELD_IMAGE_URL = "imageUrl"
    const val FIELD_LIKE_COUNT = "likeCount"
    const val FIELD_COMMENT_COUNT = "commentCount"
    const val FIELD_CREATED_AT = "createdAt"
    const val FIELD_VISIBILITY = "visibility"
    const val FIELD_LIKED_BY = "likedBy"

    /**
     * Counts are read as Long and narrowed with toInt; the post is built with isLikedByMe false,
     * then copied with the computed flag.
     */
    fun fromPostDocument(doc: DocumentSnapshot, currentUserId: String?): Post {
        val post = Post(
            id = doc.id,
            authorId = doc.getString(FIELD_AUTHOR_ID).orEmpty(),
            authorDisplayName = doc.getString(FIELD_AUTHOR_DISPLAY_NAME).orEmpty(),
            authorPhotoUrl = doc.getString(FIELD_AUTHOR_PHOTO_URL),
            content = doc.getString(FIELD_CONTENT).orEmpty(),
            imageUrl = StorageUrlResolver.resolve(doc.getString(FIELD_IMAGE_URL)),
            likeCount = doc.getLong(FIELD_LIKE_COUNT)?.toInt() ?: 0,
            commentCount = doc.getLong(FIELD_COMMENT_COUNT)?.toInt() ?: 0,
            isLikedByMe = false,
            createdAt = doc.getLong(FIELD_CREATED_AT) ?: 0L
        )
        // A null currentUserId skips reading likedBy and yields false.
        val isLikedByMe = currentUserId != null && likedByContains(doc, currentUserId)
        return post.copy(isLikedByMe = isLikedByMe)
    }

    /**
     * Comments reuse the post field names; postId comes from the caller, not the document.
     */
    fun fromCommentDocument(doc: DocumentSnapshot, postId: String): Comment =
        Comment(
            id = doc.id,
            postId = postId,
            authorId = doc.getString(FIELD_AUTHOR_ID).orEmpty(),
            authorDisplayName = doc.getString(FIELD_AUTHOR_DISPLAY_NAME).orEmpty(),
            authorPhotoUrl = doc.getString(FIELD_AUTHOR_PHOTO_URL),
            content = doc.getString(FIELD_CONTENT).orEmpty(),
            createdAt = doc.getLong(FIELD_CREATED_AT) ?: 0L
        )

    /**
     * Only a list can give true, by exact element match on userId; a string, a missing field or
     * any other type gives false.
     */
    private fun likedByContains(doc: DocumentSnapshot, userId: String): Boolean {
        val raw = doc.get(FIELD_LIKED_BY)
        return when (raw) {
            is List<*> -> raw.contains(userId)
            else -> when {
                raw is String && (raw.isBlank() || raw == "[]") -> false
                else -> false
            }
        }
    }
}
