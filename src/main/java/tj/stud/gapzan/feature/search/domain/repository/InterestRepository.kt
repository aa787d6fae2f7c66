package tj.stud.gapzan.feature.search.domain.repository

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.search.domain.model.InterestStats
import tj.stud.gapzan.feature.search.domain.model.InterestUser
import tj.stud.gapzan.feature.search.domain.model.InterestUsersPage

/**
 * findPartner can succeed with null, so callers must tell an empty success apart from a failure.
 */
interface InterestRepository {
    /** Loads the interest stats. */
    suspend fun loadStats(): AppResult<List<InterestStats>>

    /** Paginated list of users matching a slug. */
    suspend fun loadUsers(
        slug: String,
        cursor: String?,
        limit: Int,
    ): AppResult<InterestUsersPage>

    /** Looks for a partner to match with. */
    suspend fun findPartner(): AppResult<InterestUser?>
}
