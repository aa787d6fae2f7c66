/*
 * Search contract with two queries: one returns a result spanning several categories, the other
 * returns person hits, both wrapped in AppResult.
 */
package tj.stud.gapzan.feature.search.domain.repository

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.search.domain.model.SearchQueryResult
import tj.stud.gapzan.feature.search.domain.model.SearchUserResult

interface SearchRepository {
    /**
     * Callers that omit the cap get a default of 6 per category.
     */
    suspend fun searchEverything(query: String, limitPerCategory: Int = 6): AppResult<SearchQueryResult>
    suspend fun searchUsers(query: String, limit: Int = 20): AppResult<List<SearchUserResult>>
}
