/*
 * Fetches interest statistics, pages of users for one interest, and a suggested partner from the
 * interest API, then converts the DTOs into domain models. Each public method switches to the IO
 * dispatcher and wraps the API call in runCatching. It then folds the outcome into AppResult, so
 * callers get AppResult.Error instead of a thrown exception. Paged users and the partner share one
 * private mapper, so both get the same InterestUser fields.
 */
package tj.stud.gapzan.feature.search.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.withContext
import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.toAppException
import tj.stud.gapzan.core.data.interests.InterestApiDataSource
import tj.stud.gapzan.core.data.interests.InterestUserDto
import tj.stud.gapzan.feature.search.domain.model.InterestStats
import tj.stud.gapzan.feature.search.domain.model.InterestUser
import tj.stud.gapzan.feature.search.domain.model.InterestUsersPage
import tj.stud.gapzan.feature.search.domain.repository.InterestRepository

@Singleton
class InterestRepositoryImpl @Inject constructor(
    private val api: InterestApiDataSource,
    private val dispatchers: DispatcherProvider
) : InterestRepository {

    /**
     * Each stats DTO is copied field for field. If the failure has no message, "Interests error"
     * is passed to toAppException instead.
     */
    override suspend fun loadStats(): AppResult<List<InterestStats>> = withContext(dispatchers.io) {
        runCatching {
            api.loadStats().map { dto ->
                InterestStats(
                    slug = dto.slug,
                    title = dto.title,
                    emoji = dto.emoji,
                    totalCount = dto.totalCount,
                    onlineCount = dto.onlineCount
                )
            }
        }.fold(
            onSuccess = { AppResult.Success(it) },
            onFailure = { error ->
                AppResult.Error(error.toAppException(error.message ?: "Interests error"))
            }
        )
    }

    override suspend fun loadUsers(
        slug: String,
        cursor: String?,
        limit: Int
    ): AppResult<InterestUsersPage> = withContext(dispatchers.io) {
        runCatching {
            // Only the user list is converted. The page's nextCursor and hasMore are passed on
            // unchanged, so paging state comes entirely from the API response.
            val page = api.usersByInterest(slug, cursor, limit)
            InterestUsersPage(
                users = page.users.map { it.toDomain() },
                nextCursor = page.nextCursor,
                hasMore = page.hasMore
            )
        }.fold(
            onSuccess = { AppResult.Success(it) },
            onFailure = { error ->
                AppResult.Error(error.toAppException(error.message ?: "Users error"))
            }
        )
    }

    override suspend fun findPartner(): AppResult<InterestUser?> = withContext(dispatchers.io) {
        runCatching {
            // When the API has no partner, the result is AppResult.Success(null), which is
            // distinct from the AppResult.Error produced on failure.
            api.findPartner()?.toDomain()
        }.fold(
            onSuccess = { AppResult.Success(it) },
            onFailure = { error ->
                AppResult.Error(error.toAppException(error.message ?: "Partner error"))
            }
        )
    }

    /**
     * Both loadUsers and findPartner use this helper. It copies every field by name and does no
     * conversion or defaulting.
     */
    private fun InterestUserDto.toDomain() = InterestUser(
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
