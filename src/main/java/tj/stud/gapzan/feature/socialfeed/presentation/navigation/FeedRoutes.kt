/*
 * Route patterns with a {postId} placeholder for editing and comments, plus builders that fill in
 * a concrete id.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.navigation

object FeedRoutes {
    const val CREATE_POST = "feed/create"
    const val EDIT_POST = "feed/edit/{postId}"
    const val COMMENTS = "feed/comments/{postId}"
    const val ARG_POST_ID = "postId"

    fun editPost(postId: String) = "feed/edit/$postId"
    fun comments(postId: String) = "feed/comments/$postId"
}
