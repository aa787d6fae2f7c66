/*
 * One user card in a follow list; only photoUrl may be null.
 */
package tj.stud.gapzan.core.data.follow

data class FollowUserDto(
    val userId: String,
    val displayName: String,
    val photoUrl: String?,
    val city: String,
    val country: String,
    val online: Boolean,
)
