package tj.stud.gapzan.feature.userprofile.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.withContext
import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.toAppException
import tj.stud.gapzan.core.data.follow.FollowApiDataSource
import tj.stud.gapzan.core.data.follow.FollowStatusDto
import tj.stud.gapzan.core.data.follow.FollowUserDto
import tj.stud.gapzan.feature.userprofile.domain.model.FollowStatus
import tj.stud.gapzan.feature.userprofile.domain.model.FollowUser
import tj.stud.gapzan.feature.userprofile.domain.model.FollowUsersPage
import tj.stud.gapzan.feature.userprofile.domain.repository.FollowRepository

@Singleton
class FollowRepositoryImpl @Inject constructor(
    private val api: FollowApiDataSource,
    private val dispatchers: DispatcherProvider,
) : FollowRepository {

    /**
     * Any exception thrown by the API call or by the mapping is caught here and returned as
     * AppResult.Error instead of propagating to the caller.
     */
    override suspend fun loadStatus(userId: String): AppResult<FollowStatus> = withContext(dispatchers.io) {
        runCatching { api.status(userId).toDomain() }.toResult()
    }

    override suspend fun follow(userId: String): AppResult<FollowStatus> = withContext(dispatchers.io) {
        runCatching { api.follow(userId).toDomain() }.toResult()
    }

    override suspend fun unfollow(userId: String): AppResult<FollowStatus> = withContext(dispatchers.io) {
        runCatching { api.unfollow(userId).toDomain() }.toResult()
    }

    /**
     * Only the users are mapped; nextCursor and hasMore are copied from the response unchanged,
     * and cursor and limit go to the API as given.
     */
    override suspend fun loadFollowers(userId: String, cursor: String?, limit: Int): AppResult<FollowUsersPage> =
        withContext(dispatchers.io) {
            runCatching {
                val page = api.followers(userId, cursor, limit)
                FollowUsersPage(
                    users = page.users.map { it.toDomain() },
                    nextCursor = page.nextCursor,
                    hasMore = page.hasMore,
                )
            }.toResult()
        }

    /**
     * Same shape as loadFollowers, except that it calls api.following.
     */
    override suspend fun loadFollowing(userId: String, cursor: String?, limit: Int): AppResult<FollowUsersPage> =
        withContext(dispatchers.io) {
            runCatching {
                val page = api.following(userId, cursor, limit)
                FollowUsersPage(
                    users = page.users.map { it.toDomain() },
                    nextCursor = page.nextCursor,
                    hasMore = page.hasMore,
                )
            }.toResult()
        }

    private fun FollowStatusDto.toDomain(): FollowStatus =
        FollowStatus(isFollowing = isFollowing, followerCount = followerCount, followingCount = followingCount)

    private fun FollowUserDto.toDomain(): FollowUser =
        FollowUser(userId = userId, displayName = displayName, photoUrl = photoUrl, city = city, country = country, online = online)

    /**
     * The fallback passed to toAppException is the throwable's message, or "Follow error" when
     * that message is null.
     */
    private fun <T> Result<T>.toResult(): AppResult<T> =
        fold(
            onSuccess = { AppResult.Success(it) },
            onFailure = { AppResult.Error(it.toAppException(fallback = it.message ?: "Follow error")) },
        )
}
