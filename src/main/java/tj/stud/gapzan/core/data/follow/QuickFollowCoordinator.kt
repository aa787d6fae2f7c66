/*
 * Keeps a shared in-memory view of which users the current user follows and which follow requests
 * are in flight, both published as StateFlows. The followed set only ever grows: ensureStatus adds
 * ids the server reports as followed, and follow adds an id once the server confirms it.
 * showFollowBadge reads that set, so a badge stays visible until one of those calls adds the id.
 */
package tj.stud.gapzan.core.data.follow

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

@Singleton
class QuickFollowCoordinator @Inject constructor(
    private val followApi: FollowApiDataSource,
) {
    private val _followingIds = MutableStateFlow<Set<String>>(emptySet())
    val followingIds: StateFlow<Set<String>> = _followingIds.asStateFlow()

    private val _loadingIds = MutableStateFlow<Set<String>>(emptySet())
    val loadingIds: StateFlow<Set<String>> = _loadingIds.asStateFlow()

    // Ids whose follow status has already been requested once.
    private val checkedIds = mutableSetOf<String>()

    fun isFollowing(userId: String): Boolean = userId in _followingIds.value

    fun isLoading(userId: String): Boolean = userId in _loadingIds.value

    /**
     * An id never checked through ensureStatus counts as not followed, so its badge is shown.
     */
    fun showFollowBadge(userId: String, currentUserId: String?): Boolean =
        userId.isNotBlank() &&
            userId != currentUserId &&
            userId !in _followingIds.value

    suspend fun ensureStatus(userId: String) {
        if (userId.isBlank() || userId in checkedIds) return
        // The id is marked before the request, so a failed or not-followed result is never asked
        // again.
        checkedIds.add(userId)
        // Failures are swallowed and leave the followed set unchanged.
        runCatching {
            val status = followApi.status(userId)
            if (status.isFollowing) {
                _followingIds.update { it + userId }
            }
        }
    }

    suspend fun ensureStatuses(userIds: Collection<String>) {
        // Ids are checked one after another.
        userIds
            .distinct()
            .filter { it.isNotBlank() }
            .forEach { ensureStatus(it) }
    }

    suspend fun follow(userId: String): Boolean {
        // Blank or already-followed ids return true without a request.
        if (userId.isBlank() || userId in _followingIds.value) return true
        _loadingIds.update { it + userId }
        // The result mirrors the server's isFollowing; any exception yields false.
        return try {
            val status = followApi.follow(userId)
            if (status.isFollowing) {
                _followingIds.update { it + userId }
            }
            status.isFollowing
        } catch (_: Exception) {
            false
        } finally {
            _loadingIds.update { it - userId }
        }
    }
}
