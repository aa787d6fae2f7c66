package tj.stud.gapzan.feature.search.domain.model

/** One person hit in the user search. */
data class SearchUserResult(
    val id: String,
    val displayName: String,
    val avatarUrl: String?,
    val bio: String,
    val rating: Double,
    val verificationStatus: String,
)
