/*
 * One page of posts, plus the last document id and a flag for more pages.
 */
package tj.stud.gapzan.feature.socialfeed.domain.model

data class FeedPage(
    val posts: List<Post>,
    val lastDocumentId: String?,
    val hasMore: Boolean
)
