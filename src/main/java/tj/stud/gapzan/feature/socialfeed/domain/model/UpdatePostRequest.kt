package tj.stud.gapzan.feature.socialfeed.domain.model

/** Patch payload for post creator editing. */
data class UpdatePostRequest(
    val postId: String,
    val content: String,
    val imageUrl: String?,
    val hashtags: List<String> = emptyList(),
)
