/*
 * Wraps the injected SDK client's interest calls and converts its response models into this
 * module's own DTOs, so callers never handle SDK types. Each method is a suspend call that passes
 * its arguments straight through. Reads copy results field by field, and the update returns
 * nothing.
 */
package tj.stud.gapzan.core.data.interests

import com.galsadex.sdk.GalsaDex
import com.galsadex.sdk.models.SdkInterestUserCard
import com.galsadex.sdk.models.SdkUpdateInterestsRequest
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InterestApiDataSource @Inject constructor(
    private val galsaDex: GalsaDex
) {

    /**
     * Each SDK stats entry becomes one InterestStatsDto in the same order. Titles and emoji come
     * from the server, not from InterestCatalog.
     */
    suspend fun loadStats(): List<InterestStatsDto> = galsaDex.interests.stats().interests.map {
        InterestStatsDto(
            slug = it.slug,
            title = it.title,
            emoji = it.emoji,
            totalCount = it.totalCount,
            onlineCount = it.onlineCount
        )
    }

    suspend fun updateMyInterests(
        interests: List<String>,
        customInterests: List<String>,
        city: String?,
        country: String?
    ) {
        galsaDex.interests.updateMyInterests(
            SdkUpdateInterestsRequest(
                interests = interests,
                customInterests = customInterests,
                city = city,
                country = country
            )
        )
    }

    /**
     * nextCursor and hasMore are copied unchanged, so paging follows whatever the server returns.
     */
    suspend fun usersByInterest(slug: String, cursor: String?, limit: Int): InterestUsersPageDto {
        val p = galsaDex.interests.usersByInterest(slug = slug, cursor = cursor, limit = limit)
        return InterestUsersPageDto(p.users.map { it.toDto() }, p.nextCursor, p.hasMore)
    }

    /**
     * Yields null when the response carries no user.
     */
    suspend fun findPartner(): InterestUserDto? = galsaDex.interests.findPartner().user?.toDto()

    private fun SdkInterestUserCard.toDto() = InterestUserDto(
        userId = userId,
        displayName = displayName,
        photoUrl = photoUrl,
        city = city,
        country = country,
        online = online,
        lastSeen = lastSeen,
        matchPercent = matchPercent,
        sharedInterests = sharedInterests
    )
}
