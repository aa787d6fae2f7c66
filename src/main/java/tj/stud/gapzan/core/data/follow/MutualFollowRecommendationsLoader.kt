/*
 * Suggests mutual follows: users who follow the current user and whom the current user also
 * follows, taken from one followers request and one following request made in that order.
 */
package tj.stud.gapzan.core.data.follow

import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider

@Singleton
class MutualFollowRecommendationsLoader @Inject constructor(
    private val followApi: FollowApiDataSource,
    private val currentUserIdProvider: CurrentUserIdProvider,
) {
    suspend fun load(
        excludeIds: Set<String>,
        limit: Int = 40,
    ): List<FollowUserDto> {
        // With no current user id, an empty list is returned before any request is made.
        val uid = currentUserIdProvider.getCurrentUserId() ?: return emptyList()
        val followingPage = followApi.following(uid, null, 50)
        val followingIds = followingPage.users.map { it.userId }.toSet()
        // An empty following set means nothing can match, so the followers request is skipped.
        if (followingIds.isEmpty()) return emptyList()
        // Only one page per list is fetched, so mutuals outside either returned page are not
        // found.
        val followersPage = followApi.followers(uid, null, 50)
        // Mutual: followers the current user also follows, minus excluded ids.
        return followersPage.users
            .asSequence()
            .filter { followingIds.contains(it.userId) && it.userId !in excludeIds }
            .take(limit)
            .toList()
    }
}
