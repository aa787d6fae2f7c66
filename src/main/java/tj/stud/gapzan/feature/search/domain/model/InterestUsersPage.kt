/*
 * Holds one page of interest users, with a nullable nextCursor and a hasMore flag.
 */
package tj.stud.gapzan.feature.search.domain.model

data class InterestUsersPage(
    val users: List<InterestUser>,
    val nextCursor: String?,
    val hasMore: Boolean
)
