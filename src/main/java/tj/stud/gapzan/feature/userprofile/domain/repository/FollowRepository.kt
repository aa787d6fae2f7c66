/*
 * Declares the suspend operations for following, unfollowing and checking follow status, plus
 * cursor-and-limit paging of a user's followers and followed users, with each result wrapped in an
 * AppResult.
 */
package tj.stud.gapzan.feature.userprofile.domain.repository

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.userprofile.domain.model.FollowStatus
import tj.stud.gapzan.feature.userprofile.domain.model.FollowUsersPage

interface FollowRepository {
    suspend fun follow(userId: String): AppResult<FollowStatus>
    suspend fun unfollow(userId: String): AppResult<FollowStatus>
    suspend fun loadStatus(userId: String): AppResult<FollowStatus>
    /**
     * Followers and following are paged the same way: each call takes the user id, a nullable
     * cursor and a limit.
     */
    suspend fun loadFollowers(
        userId: String,
        cursor: String?,
        limit: Int,
    ): AppResult<FollowUsersPage>

    suspend fun loadFollowing(
        userId: String,
        cursor: String?,
        limit: Int,
    ): AppResult<FollowUsersPage>
}
