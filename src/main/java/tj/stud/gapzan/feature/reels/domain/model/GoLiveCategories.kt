@file:JvmName("LiveStreamStartParamsKt")

package tj.stud.gapzan.feature.reels.domain.model

// Categories a streamer can pick when going live; feed-only tabs are left out.
val GoLiveCategories = LiveCategory.entries.filter { it !in setOf(
    LiveCategory.FOR_YOU,
    LiveCategory.NEARBY,
    LiveCategory.FOLLOWING,
    LiveCategory.TRENDING
) }
