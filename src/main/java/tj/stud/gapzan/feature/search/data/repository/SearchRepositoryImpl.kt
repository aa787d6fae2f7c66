/*
 * Runs user search and combined search through the Firestore data source on the IO dispatcher.
 * Each call first looks up the current user id and passes it along with the query and limit.
 * Returned data is wrapped in AppResult.Success, and any throwable raised inside becomes
 * AppResult.Error through toAppException.
 */
package tj.stud.gapzan.feature.search.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.withContext
import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.toAppException
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider
import tj.stud.gapzan.feature.search.data.remote.SearchFirestoreDataSource
import tj.stud.gapzan.feature.search.domain.model.SearchQueryResult
import tj.stud.gapzan.feature.search.domain.model.SearchUserResult
import tj.stud.gapzan.feature.search.domain.repository.SearchRepository

@Singleton
class SearchRepositoryImpl @Inject constructor(
    private val firestoreDataSource: SearchFirestoreDataSource,
    private val currentUserIdProvider: CurrentUserIdProvider,
    private val dispatchers: DispatcherProvider
) : SearchRepository {
    /**
     * The two data-source calls take their arguments in different orders: here the limit comes
     * before the current id, while searchEverything takes it after.
     */
    override suspend fun searchUsers(query: String, limit: Int): AppResult<List<SearchUserResult>> = withContext(dispatchers.io) {
        try {
            val currentId = currentUserIdProvider.getCurrentUserId()
            AppResult.Success(firestoreDataSource.searchByDisplayName(query, limit, currentId))
        } catch (throwable: Throwable) {
            // Uses the throwable's own message when it has one; a null message falls back to the
            // fixed text.
            AppResult.Error(throwable.toAppException(throwable.message ?: "Search failed"))
        }
    }

    override suspend fun searchEverything(query: String, limitPerCategory: Int): AppResult<SearchQueryResult> = withContext(dispatchers.io) {
        try {
            val currentId = currentUserIdProvider.getCurrentUserId()
            AppResult.Success(firestoreDataSource.searchEverything(query, currentId, limitPerCategory))
        } catch (throwable: Throwable) {
            AppResult.Error(throwable.toAppException(throwable.message ?: "Search failed"))
        }
    }
}
