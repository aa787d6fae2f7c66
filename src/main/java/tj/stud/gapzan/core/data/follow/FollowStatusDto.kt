/*
 * Holds a follow flag plus follower and following counts from one follow API response.
 */
package tj.stud.gapzan.core.data.follow

data class FollowStatusDto(
    val isFollowing: Boolean,
    val followerCount: Int,
    val followingCount: Int,
)
