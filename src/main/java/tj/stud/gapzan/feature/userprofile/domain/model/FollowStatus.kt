/*
 * A follow flag together with follower and following counts.
 */
package tj.stud.gapzan.feature.userprofile.domain.model

data class FollowStatus(
    val isFollowing: Boolean,
    val followerCount: Int,
    val followingCount: Int,
)
