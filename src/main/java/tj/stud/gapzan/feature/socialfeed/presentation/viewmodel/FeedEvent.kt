/*
 * Three targets: the post composer, which takes no argument, and a post's editor or comments, both
 * by post id.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.viewmodel

/**
 * One-time navigation requests from the feed.
 */
sealed interface FeedEvent {
    data object NavigateToCreatePost : FeedEvent

    data class NavigateToEditPost(val postId: String) : FeedEvent

    data class NavigateToComments(val postId: String) : FeedEvent
}
