/*
 * Per-user entry for a stories row: author info, optional preview media, plus unseen and
 * current-user flags.
 */
package tj.stud.gapzan.feature.stories.domain.model

data class StoryUserRing(
    val userId: String,
    val displayName: String,
    val photoUrl: String?,
    val previewMediaUrl: String?,
    val hasUnseen: Boolean,
    val isCurrentUser: Boolean
)
