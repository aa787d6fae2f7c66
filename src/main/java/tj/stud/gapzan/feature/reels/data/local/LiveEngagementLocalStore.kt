/*
 * Stores one device's live-stream engagement in a private SharedPreferences file and turns it into
 * ranking input. Watched, liked, followed and commented ids are kept as string sets. Per-stream
 * watch time, like counts, host experience and stream category use keys built by appending the id
 * to a prefix. userSignals reads all of it back into LiveFeedRanker.UserSignals. recordWatch also
 * marks the stream's category as preferred, but only if saveStreamCategory ran for that stream
 * first. Each update reads the current value, then writes it back with apply(), which updates
 * memory at once and disk in the background.
 */
package tj.stud.gapzan.feature.reels.data.local

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.feature.reels.data.algorithm.LiveFeedRanker
import tj.stud.gapzan.feature.reels.domain.model.LiveCategory
import tj.stud.gapzan.feature.reels.domain.model.LiveHostLevel

@Singleton
class LiveEngagementLocalStore @Inject constructor(
    @ApplicationContext context: Context
) {

    /**
     * Every key lives in this one file, and MODE_PRIVATE keeps it readable only by this app.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Reads everything from preferences on each call, so it reflects earlier apply() writes.
     * userId is passed through unchanged, null included.
     */
    fun userSignals(userId: String?): LiveFeedRanker.UserSignals =
        LiveFeedRanker.UserSignals(
            userId = userId,
            preferredCategories = readCategorySet(KEY_PREF_CATEGORIES),
            followingHostIds = readStringSet(KEY_FOLLOWING),
            watchedStreamIds = readStringSet(KEY_WATCHED),
            likedStreamIds = readStringSet(KEY_LIKED),
            commentedStreamIds = readStringSet(KEY_COMMENTED),
            watchDurationsMs = readDurationMap()
        )

    fun recordWatch(streamId: String, durationMs: Long) {
        // The stored duration replaces any earlier value for this stream rather than adding to it.
        // For example, watching for 30000 ms and then for 5000 ms leaves 5000.
        val watched = readStringSet(KEY_WATCHED).toMutableSet().apply { add(streamId) }
        prefs.edit()
            .putStringSet(KEY_WATCHED, watched)
            .putLong(KEY_WATCH_MS + streamId, durationMs)
            .apply()
        // Runs after the watch is saved. It does nothing if no category was saved for the stream.
        bumpCategoryInterest(streamId)
    }

    fun toggleLike(streamId: String): Boolean {
        val liked = readStringSet(KEY_LIKED).toMutableSet()
        // Flips membership and returns the new state: an id already in the set is removed and
        // false is returned, otherwise it is added and true is returned.
        val now = if (liked.contains(streamId)) {
            liked.remove(streamId)
            false
        } else {
            liked += streamId
            true
        }
        prefs.edit().putStringSet(KEY_LIKED, liked).apply()
        return now
    }

    fun isLiked(streamId: String): Boolean = streamId in readStringSet(KEY_LIKED)

    /**
     * This count is separate from the liked set. toggleLike never changes it; only
     * incrementLocalLike does.
     */
    fun localLikeCount(streamId: String): Int =
        prefs.getInt(KEY_LIKE_COUNT + streamId, 0)

    fun incrementLocalLike(streamId: String) {
        val key = KEY_LIKE_COUNT + streamId
        // A missing count reads as 0, so the first call stores 1.
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply()
    }

    /**
     * Same flip as toggleLike, applied to the following set and keyed by host id.
     */
    fun toggleFollow(hostId: String): Boolean {
        val following = readStringSet(KEY_FOLLOWING).toMutableSet()
        val now = if (following.contains(hostId)) {
            following.remove(hostId)
            false
        } else {
            following += hostId
            true
        }
        prefs.edit().putStringSet(KEY_FOLLOWING, following).apply()
        return now
    }

    fun isFollowing(hostId: String): Boolean = hostId in readStringSet(KEY_FOLLOWING)

    /**
     * Adding an id that is already present leaves the set unchanged, so repeated comments on one
     * stream count once.
     */
    fun recordComment(streamId: String) {
        val set = readStringSet(KEY_COMMENTED).toMutableSet().apply { add(streamId) }
        prefs.edit().putStringSet(KEY_COMMENTED, set).apply()
    }

    fun hostExperience(hostId: String): Int =
        prefs.getInt(KEY_HOST_XP + hostId, 0)

    fun addHostExperience(hostId: String, delta: Int) {
        val key = KEY_HOST_XP + hostId
        // Negative deltas lower experience but never below 0. For example, 5 plus -8 stores 0.
        val next = (prefs.getInt(key, 0) + delta).coerceAtLeast(0)
        prefs.edit().putInt(key, next).apply()
    }

    /**
     * The level is derived from stored experience on each call and is not saved itself.
     */
    fun hostLevel(hostId: String): LiveHostLevel =
        LiveHostLevel.fromExperience(hostId, hostExperience(hostId))

    fun saveStreamCategory(streamId: String, category: LiveCategory) {
        prefs.edit().putString(KEY_STREAM_CAT + streamId, category.id).apply()
    }

    /**
     * Returns null when no category was saved for the stream; otherwise returns whatever
     * LiveCategory.fromId gives for the stored id.
     */
    fun streamCategory(streamId: String): LiveCategory? =
        prefs.getString(KEY_STREAM_CAT + streamId, null)?.let { LiveCategory.fromId(it) }

    private fun bumpCategoryInterest(streamId: String) {
        val category = streamCategory(streamId) ?: return
        val prefsSet = readCategorySet(KEY_PREF_CATEGORIES).toMutableSet()
        prefsSet += category
        // Categories are saved as their id strings. Nothing in this class removes one once it has
        // been added.
        prefs.edit().putStringSet(KEY_PREF_CATEGORIES, prefsSet.map { it.id }.toSet()).apply()
    }

    // Stored ids that no longer match a known category are skipped.
    private fun readCategorySet(key: String): Set<LiveCategory> =
        readStringSet(key).mapNotNull { id -> LiveCategory.entries.find { it.id == id } }.toSet()

    private fun readStringSet(key: String): Set<String> =
        prefs.getStringSet(key, emptySet())?.toSet() ?: emptySet()

    /**
     * Has one entry per watched id. An id with no stored duration maps to 0.
     */
    private fun readDurationMap(): Map<String, Long> =
        readStringSet(KEY_WATCHED).associateWith { id ->
            prefs.getLong(KEY_WATCH_MS + id, 0L)
        }

    /**
     * Prefix keys ending in an underscore get the stream or host id appended as given, for example
     * host_xp_ followed by a host id.
     */
    companion object {
        private const val PREFS = "gapzan_live_engagement"
        private const val KEY_WATCHED = "watched"
        private const val KEY_LIKED = "liked"
        private const val KEY_FOLLOWING = "following"
        private const val KEY_COMMENTED = "commented"
        private const val KEY_PREF_CATEGORIES = "pref_categories"
        private const val KEY_WATCH_MS = "watch_ms_"
        private const val KEY_LIKE_COUNT = "like_count_"
        private const val KEY_HOST_XP = "host_xp_"
        private const val KEY_STREAM_CAT = "stream_cat_"
    }
}
