/*
 * Builds a `LiveStream` from a flat document and replaces each absent value with a default. The
 * duel sub-state comes from duel-prefixed fields on the same document through `duelFromDocument`,
 * which `fromDocument` calls once per stream. Only reading happens here. The `FIELD_` keys are
 * internal so other code in the module can write documents with matching names. `getStringList` is
 * the same list-or-single-string reader used for interactive features.
 */
package tj.stud.gapzan.feature.reels.data.mapper

import tj.stud.gapzan.core.data.firestore.DocumentSnapshot
import tj.stud.gapzan.feature.reels.domain.cohost.CoHostLayoutMode
import tj.stud.gapzan.feature.reels.domain.duel.LiveDuelState
import tj.stud.gapzan.feature.reels.domain.model.LiveCategory
import tj.stud.gapzan.feature.reels.domain.model.LiveStream

object LiveStreamMapper {

    /**
     * Internal keys let writers elsewhere in the module store values under the same names this
     * mapper reads.
     */
    internal const val FIELD_HOST_ID = "hostId"
    internal const val FIELD_HOST_DISPLAY_NAME = "hostDisplayName"
    internal const val FIELD_HOST_PHOTO_URL = "hostPhotoUrl"
    internal const val FIELD_TITLE = "title"
    internal const val FIELD_DESCRIPTION = "description"
    internal const val FIELD_CATEGORY = "category"
    internal const val FIELD_HASHTAGS = "hashtags"
    internal const val FIELD_IS_LIVE = "isLive"
    internal const val FIELD_FEED_ELIGIBLE = "feedEligible"
    internal const val FIELD_MODERATION_STATUS = "moderationStatus"
    internal const val FIELD_STARTED_AT = "startedAt"
    internal const val FIELD_ENDED_AT = "endedAt"
    internal const val FIELD_VIEWER_COUNT = "viewerCount"
    internal const val FIELD_LIKE_COUNT = "likeCount"
    /**
     * Holds user IDs. `fromDocument` checks whether the current user appears here to set
     * `isLikedByMe`.
     */
    internal const val FIELD_LIKED_BY = "likedBy"
    /**
     * Read as a list of IDs through the tolerant string-list reader, so a single stored string
     * becomes a one-item list.
     */
    internal const val FIELD_BANNED_VIEWER_IDS = "bannedViewerIds"
    /**
     * Stored as the enum constant's exact name.
     */
    internal const val FIELD_COHOST_LAYOUT = "coHostLayoutMode"
    internal const val FIELD_COHOST_IDS = "coHostIds"

    /**
     * Duel values sit flat on the stream document beside the stream fields, each with a `duel`
     * prefix rather than in a nested map.
     */
    internal const val FIELD_DUEL_ACTIVE = "duelActive"
    internal const val FIELD_DUEL_STARTED_AT = "duelStartedAtMs"
    internal const val FIELD_DUEL_ENDS_AT = "duelEndsAtMs"
    internal const val FIELD_DUEL_CHALLENGER_ID = "duelChallengerId"
    internal const val FIELD_DUEL_CHALLENGER_NAME = "duelChallengerName"
    internal const val FIELD_DUEL_CHALLENGER_PHOTO = "duelChallengerPhotoUrl"
    internal const val FIELD_DUEL_HOST_LIKES = "duelHostLikes"
    internal const val FIELD_DUEL_HOST_GIFTS = "duelHostGifts"
    internal const val FIELD_DUEL_CHALLENGER_LIKES = "duelChallengerLikes"
    internal const val FIELD_DUEL_CHALLENGER_GIFTS = "duelChallengerGifts"
    internal const val FIELD_DUEL_WINNER_ID = "duelWinnerId"

    /**
     * A missing `feedEligible` counts as true and a missing `moderationStatus` as "approved", so a
     * document without them is treated as approved and feed-eligible. With no currentUserId,
     * isLikedByMe is always false. The co-host layout must match an enum name exactly,
     * including case; anything else, or no value, becomes DUO. Counts go through Long.toInt(), so
     * values above Int.MAX_VALUE wrap.
     */
    fun fromDocument(doc: DocumentSnapshot, currentUserId: String? = null): LiveStream =
        LiveStream(
            id = doc.id,
            hostId = doc.getString(FIELD_HOST_ID).orEmpty(),
            hostDisplayName = doc.getString(FIELD_HOST_DISPLAY_NAME).orEmpty(),
            hostPhotoUrl = doc.getString(FIELD_HOST_PHOTO_URL),
            title = doc.getString(FIELD_TITLE).orEmpty(),
            description = doc.getString(FIELD_DESCRIPTION).orEmpty(),
            category = LiveCategory.fromId(doc.getString(FIELD_CATEGORY)),
            hashtags = doc.getStringList(FIELD_HASHTAGS),
            isLive = doc.getBoolean(FIELD_IS_LIVE) ?: false,
            feedEligible = doc.getBoolean(FIELD_FEED_ELIGIBLE) ?: true,
            moderationStatus = doc.getString(FIELD_MODERATION_STATUS) ?: "approved",
            startedAt = doc.getLong(FIELD_STARTED_AT) ?: 0L,
            endedAt = doc.getLong(FIELD_ENDED_AT),
            viewerCount = (doc.getLong(FIELD_VIEWER_COUNT) ?: 0L).toInt(),
            likeCount = (doc.getLong(FIELD_LIKE_COUNT) ?: 0L).toInt(),
            isLikedByMe = currentUserId != null &&
                doc.getStringList(FIELD_LIKED_BY).contains(currentUserId),
            coHostLayoutMode = doc.getString(FIELD_COHOST_LAYOUT)
                ?.let { raw -> CoHostLayoutMode.entries.firstOrNull { it.name == raw } }
                ?: CoHostLayoutMode.DUO,
            coHostIds = doc.getStringList(FIELD_COHOST_IDS),
            duel = duelFromDocument(doc),
            bannedViewerIds = doc.getStringList(FIELD_BANNED_VIEWER_IDS),
        )

    /**
     * Public, so it can be called on its own with a stream document. Scores go through
     * `Long.toInt()` just like the stream counts, and each absent score becomes 0. For example, no
     * `duelHostLikes` gives `hostLikes` 0. Start and end times default to 0L. The challenger and
     * winner photo URL and winner ID stay null when absent.
     */
    fun duelFromDocument(doc: DocumentSnapshot): LiveDuelState? {
        // Only boolean true counts as an active duel. Absent, false or null returns no duel, so
        // leftover duel fields are ignored once the flag is cleared.
        if (doc.getBoolean(FIELD_DUEL_ACTIVE) != true) return null
        return LiveDuelState(
            active = true,
            startedAtMs = doc.getLong(FIELD_DUEL_STARTED_AT) ?: 0L,
            endsAtMs = doc.getLong(FIELD_DUEL_ENDS_AT) ?: 0L,
            challengerId = doc.getString(FIELD_DUEL_CHALLENGER_ID).orEmpty(),
            challengerName = doc.getString(FIELD_DUEL_CHALLENGER_NAME).orEmpty(),
            challengerPhotoUrl = doc.getString(FIELD_DUEL_CHALLENGER_PHOTO),
            hostLikes = (doc.getLong(FIELD_DUEL_HOST_LIKES) ?: 0L).toInt(),
            hostGiftPoints = (doc.getLong(FIELD_DUEL_HOST_GIFTS) ?: 0L).toInt(),
            challengerLikes = (doc.getLong(FIELD_DUEL_CHALLENGER_LIKES) ?: 0L).toInt(),
            challengerGiftPoints = (doc.getLong(FIELD_DUEL_CHALLENGER_GIFTS) ?: 0L).toInt(),
            winnerId = doc.getString(FIELD_DUEL_WINNER_ID),
        )
    }

    /**
     * Used for hashtags, likes, co-hosts and bans. A stored string `"music"` gives `["music"]`.
     * Non-string elements become their string form and nulls are dropped. Any other type gives an
     * empty list.
     */
    private fun DocumentSnapshot.getStringList(key: String): List<String> {
        val raw = get(key) ?: return emptyList()
        return when (raw) {
            is List<*> -> raw.mapNotNull { it?.toString() }
            is String -> listOf(raw)
            else -> emptyList()
        }
    }
}
