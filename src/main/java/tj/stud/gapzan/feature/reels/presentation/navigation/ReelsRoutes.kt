/*
 * Holds route patterns for the reels screens; edit and liveWatch fill the placeholders whose names
 * match the ARG constants.
 */
package tj.stud.gapzan.feature.reels.presentation.navigation

object ReelsRoutes {
    const val CREATE = "reels/create"
    const val EDIT = "reels/edit/{reelId}"
    const val LIVE = "reels/live"
    const val GO_LIVE = "reels/live/go"
    const val LIVE_WATCH = "reels/live/watch/{streamId}"

    const val ARG_REEL_ID = "reelId"
    const val ARG_STREAM_ID = "streamId"

    fun edit(reelId: String) = "reels/edit/$reelId"
    fun liveWatch(streamId: String) = "reels/live/watch/$streamId"
}
