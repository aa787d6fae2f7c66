/*
 * One page of follow-list users, with a nullable cursor for the next page.
 */
package tj.stud.gapzan.core.data.follow

data class FollowUsersPageDto(
    val users: List<FollowUserDto>,
    val nextCursor: String?,
    val hasMore: Boolean,
)
