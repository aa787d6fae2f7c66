/*
 * Calls the GalsaDex SDK's follow API and converts each result into this package's DTOs, so
 * callers get no SDK types. status, follow and unfollow each map the response's follow flag and
 * counts into a FollowStatusDto in the same field order. followers and following fetch one page of
 * user cards for the given user.
 */
package tj.stud.gapzan.core.data.follow

import com.galsadex.sdk.GalsaDex
import com.galsadex.sdk.models.SdkFollowUserCard
import com.galsadex.sdk.models.SdkFollowUsersPage
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FollowApiDataSource @Inject constructor(
    private val galsaDex: GalsaDex,
) {
    suspend fun status(userId: String): FollowStatusDto {
        val r = galsaDex.follow.status(userId)
        return FollowStatusDto(r.isFollowing, r.followerCount, r.followingCount)
    }

    suspend fun follow(userId: String): FollowStatusDto {
        val r = galsaDex.follow.follow(userId)
        return FollowStatusDto(r.isFollowing, r.followerCount, r.followingCount)
    }

    suspend fun unfollow(userId: String): FollowStatusDto {
        val r = galsaDex.follow.unfollow(userId)
        return FollowStatusDto(r.isFollowing, r.followerCount, r.followingCount)
    }

    /**
     * cursor and limit go to the SDK unchanged; to fetch the next page, pass back the nextCursor
     * from the page just returned.
     */
    suspend fun followers(userId: String, cursor: String?, limit: Int): FollowUsersPageDto =
        galsaDex.follow.followers(userId, cursor, limit).toDto()

    suspend fun following(userId: String, cursor: String?, limit: Int): FollowUsersPageDto =
        galsaDex.follow.following(userId, cursor, limit).toDto()

    /**
     * Converts each card with the card-level toDto below and copies nextCursor and hasMore as they
     * are.
     */
    private fun SdkFollowUsersPage.toDto() = FollowUsersPageDto(
        users = users.map { it.toDto() },
        nextCursor = nextCursor,
        hasMore = hasMore,
    )

    private fun SdkFollowUserCard.toDto() = FollowUserDto(
        userId = userId,
        displayName = displayName,
        photoUrl = photoUrl,
        city = city,
        country = country,
        online = online,
    )
}
