/*
 * Carries the fields for creating a post; only content is required, and the others default to no
 * image, no hashtags and public visibility.
 */
package tj.stud.gapzan.feature.socialfeed.domain.model

data class CreatePostRequest(
    val content: String,
    val imageUrl: String? = null,
    val hashtags: List<String> = emptyList(),
    val contentId: String? = null,
    /** [VISIBILITY_PUBLIC] or [VISIBILITY_HIDDEN]. */
    val visibility: String = VISIBILITY_PUBLIC,
    /** Moderation natijasi. */
    val moderationStatus: String? = null
) {
    /**
     * The allowed visibility values, kept as plain strings.
     */
    companion object {
        const val VISIBILITY_PUBLIC = "public"
        const val VISIBILITY_HIDDEN = "hidden"
    }
}
