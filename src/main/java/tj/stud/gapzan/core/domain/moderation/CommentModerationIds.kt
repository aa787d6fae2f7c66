/*
 * Builds slash-separated ids from collection name, parent id and comment id, e.g. "posts/p1/c9".
 */
package tj.stud.gapzan.core.domain.moderation

object CommentModerationIds {
    fun posts(postId: String, commentId: String) = "posts/$postId/$commentId"

    fun reels(reelId: String, commentId: String) = "reels/$reelId/$commentId"

    fun liveStreams(streamId: String, commentId: String) = "live_streams/$streamId/$commentId"
}
