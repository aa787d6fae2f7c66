package tj.stud.gapzan.feature.userprofile.domain.model

/** Страница списка подписчиков / подписок. */
data class FollowUsersPage(
    val users: List<FollowUser>,
    val nextCursor: String?,
    val hasMore: Boolean,
)
