package tj.stud.gapzan.feature.userprofile.domain.model

/** Пользователь из списка подписчиков / подписок. */
data class FollowUser(
    val userId: String,
    val displayName: String,
    val photoUrl: String?,
    val city: String,
    val country: String,
    val online: Boolean,
)
