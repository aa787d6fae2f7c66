package tj.stud.gapzan.feature.socialfeed.domain.usecase

/** Current user's id, display name and photo for the feed composer. */
data class FeedComposerUser(
    val userId: String,
    val displayName: String,
    val photoUrl: String?,
)
