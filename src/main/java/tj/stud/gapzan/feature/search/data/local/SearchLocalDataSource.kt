/*
 * Finds other users by display name in the local user table. The query is normalized, the DAO
 * returns matching rows, the current user's row is dropped, and each remaining entity becomes a
 * SearchUserResult.
 */
package tj.stud.gapzan.feature.search.data.local

import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.core.data.local.dao.AppUserDao
import tj.stud.gapzan.core.data.session.LocalSessionProvider
import tj.stud.gapzan.feature.search.domain.model.SearchUserResult

/**
 * Поиск пользователей по имени в локальной базе. [query] обрезается и приводится к нижнему регистру
 * до обращения к DAO; текущий пользователь исключается из результата.
 */
@Singleton
class SearchLocalDataSource @Inject constructor(
    private val appUserDao: AppUserDao,
    private val session: LocalSessionProvider
) {
    suspend fun searchByDisplayName(query: String, limit: Int): List<SearchUserResult> {
        // Surrounding spaces are removed and the text is lowercased before the DAO sees it, so "
        // Ali " is sent as "ali".
        val normalized = query.trim().lowercase()
        // A query that is empty or only whitespace returns an empty list without reading the
        // session or the database.
        if (normalized.isBlank()) return emptyList()
        val myId = session.getCurrentUserId()
        // The current user is filtered out after the DAO has applied limit, so one call can return
        // one row fewer than limit. The entity's photoUrl is exposed as avatarUrl.
        return appUserDao.searchByName(normalized, limit)
            .filter { it.id != myId }
            .map { entity ->
                SearchUserResult(
                    id = entity.id,
                    displayName = entity.displayName,
                    avatarUrl = entity.photoUrl,
                    bio = entity.bio,
                    rating = entity.rating,
                    verificationStatus = entity.verificationStatus
                )
            }
    }
}
