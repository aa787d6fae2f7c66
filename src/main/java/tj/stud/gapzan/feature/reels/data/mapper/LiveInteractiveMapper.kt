/*
 * Converts live interactive features between a flat key-value document and the domain types, in
 * both directions. `fromDocument` reads the `type` string, picks the matching subtype and fills
 * each missing field with a default. `toFields` builds the reverse map and adds the `createdAt`
 * and `active` values the caller passes in. Both directions share the `TYPE_` and `FIELD_`
 * constants, so a key renamed here changes reading and writing together. `createdAt` and `active`
 * are written but never read back by `fromDocument`.
 */
package tj.stud.gapzan.feature.reels.data.mapper

import tj.stud.gapzan.core.data.firestore.DocumentSnapshot
import tj.stud.gapzan.feature.reels.domain.interactive.LiveInteractiveFeature

/**
 * Marshals [LiveInteractiveFeature] to/from its document representation.
 *
 * Document `type` discriminator:
 *  - `"poll"`          – question, options, votes, createdAt
 *  - `"quiz"`          – question, choices, correctIndex, createdAt
 *  - `"qa"`            – authorName, text, pinned, createdAt
 *  - `"countdown"`     – label, endsAtMs, createdAt
 *  - `"announcement"`  – title, scheduledAtMs, createdAt
 *
 * All docs carry `active: Boolean`.
 */
internal object LiveInteractiveMapper {

    /**
     * These values are matched exactly against the stored `type`, so changing one makes existing
     * documents of that kind decode to null.
     */
    const val TYPE_POLL = "poll"
    const val TYPE_QUIZ = "quiz"
    const val TYPE_QA = "qa"
    const val TYPE_COUNTDOWN = "countdown"
    const val TYPE_ANNOUNCEMENT = "announcement"

    /**
     * Returns null when `type` is absent or matches no constant, so callers see no feature for
     * such a document. Absent fields become an empty string, an empty list, 0 or false rather than
     * failing.
     */
    fun fromDocument(doc: DocumentSnapshot): LiveInteractiveFeature? {
        val type = doc.getString("type") ?: return null
        val id = doc.id
        return when (type) {
            // Votes are read as numbers and narrowed with `toInt()`. Entries that are not numbers
            // are dropped, so `votes` can be shorter than `options`.
            TYPE_POLL -> LiveInteractiveFeature.Poll(
                id = id,
                question = doc.getString(FIELD_QUESTION).orEmpty(),
                options = doc.getStringList(FIELD_OPTIONS),
                votes = doc.getLongList(FIELD_VOTES).map { it.toInt() },
            )
            // An absent `correctIndex` becomes 0, which is the first choice.
            TYPE_QUIZ -> LiveInteractiveFeature.Quiz(
                id = id,
                question = doc.getString(FIELD_QUESTION).orEmpty(),
                choices = doc.getStringList(FIELD_CHOICES),
                correctIndex = (doc.getLong(FIELD_CORRECT_INDEX) ?: 0L).toInt(),
            )
            // `pinned` is true only when the stored value is boolean true. Absent, null or any
            // other value gives false.
            TYPE_QA -> LiveInteractiveFeature.AudienceQuestion(
                id = id,
                authorName = doc.getString(FIELD_AUTHOR_NAME).orEmpty(),
                text = doc.getString(FIELD_TEXT).orEmpty(),
                pinned = doc.getBoolean(FIELD_PINNED) == true,
            )
            // An absent end time becomes 0L.
            TYPE_COUNTDOWN -> LiveInteractiveFeature.Countdown(
                id = id,
                label = doc.getString(FIELD_LABEL).orEmpty(),
                endsAtMs = doc.getLong(FIELD_ENDS_AT_MS) ?: 0L,
            )
            // An absent scheduled time becomes 0L.
            TYPE_ANNOUNCEMENT -> LiveInteractiveFeature.UpcomingAnnouncement(
                id = id,
                title = doc.getString(FIELD_TITLE).orEmpty(),
                scheduledAtMs = doc.getLong(FIELD_SCHEDULED_AT_MS) ?: 0L,
            )
            else -> null
        }
    }

    /**
     * The `when` has no `else` branch and is used as a value, so it compiles only while every
     * subtype has a branch. A new subtype needs its own map here. Poll votes are written as one
     * zero per option, whatever the feature holds: options `["A","B","C"]` gives votes `[0,0,0]`.
     */
    fun toFields(feature: LiveInteractiveFeature, createdAt: Long, active: Boolean = true): Map<String, Any?> =
        when (feature) {
            is LiveInteractiveFeature.Poll -> mapOf(
                FIELD_TYPE to TYPE_POLL,
                FIELD_QUESTION to feature.question,
                FIELD_OPTIONS to feature.options,
                FIELD_VOTES to feature.options.map { 0 },
                FIELD_CREATED_AT to createdAt,
                FIELD_ACTIVE to active,
            )
            is LiveInteractiveFeature.Quiz -> mapOf(
                FIELD_TYPE to TYPE_QUIZ,
                FIELD_QUESTION to feature.question,
                FIELD_CHOICES to feature.choices,
                FIELD_CORRECT_INDEX to feature.correctIndex,
                FIELD_CREATED_AT to createdAt,
                FIELD_ACTIVE to active,
            )
            is LiveInteractiveFeature.AudienceQuestion -> mapOf(
                FIELD_TYPE to TYPE_QA,
                FIELD_AUTHOR_NAME to feature.authorName,
                FIELD_TEXT to feature.text,
                FIELD_PINNED to feature.pinned,
                FIELD_CREATED_AT to createdAt,
                FIELD_ACTIVE to active,
            )
            is LiveInteractiveFeature.Countdown -> mapOf(
                FIELD_TYPE to TYPE_COUNTDOWN,
                FIELD_LABEL to feature.label,
                FIELD_ENDS_AT_MS to feature.endsAtMs,
                FIELD_CREATED_AT to createdAt,
                FIELD_ACTIVE to active,
            )
            is LiveInteractiveFeature.UpcomingAnnouncement -> mapOf(
                FIELD_TYPE to TYPE_ANNOUNCEMENT,
                FIELD_TITLE to feature.title,
                FIELD_SCHEDULED_AT_MS to feature.scheduledAtMs,
                FIELD_CREATED_AT to createdAt,
                FIELD_ACTIVE to active,
            )
        }

    /**
     * A list has each element converted to a string, with nulls dropped, so `["a", null, 3]` gives
     * `["a","3"]`. A single string becomes a one-item list. Any other type, or no value, gives an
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

    /**
     * Only a list is accepted. Null and non-numeric elements are dropped, and fractions are
     * truncated by `toLong()`, so `[1, 2.7, "x"]` gives `[1, 2]`. A bare number gives an empty
     * list.
     */
    private fun DocumentSnapshot.getLongList(key: String): List<Long> {
        val raw = get(key) ?: return emptyList()
        return (raw as? List<*>)?.mapNotNull { (it as? Number)?.toLong() } ?: emptyList()
    }

    /**
     * These keys are shared by `fromDocument` and `toFields`. Renaming one makes documents written
     * under the old key read back as defaults.
     */
    const val FIELD_TYPE = "type"
    const val FIELD_QUESTION = "question"
    const val FIELD_OPTIONS = "options"
    const val FIELD_VOTES = "votes"
    const val FIELD_CHOICES = "choices"
    const val FIELD_CORRECT_INDEX = "correctIndex"
    const val FIELD_AUTHOR_NAME = "authorName"
    const val FIELD_TEXT = "text"
    const val FIELD_PINNED = "pinned"
    const val FIELD_LABEL = "label"
    const val FIELD_ENDS_AT_MS = "endsAtMs"
    const val FIELD_TITLE = "title"
    const val FIELD_SCHEDULED_AT_MS = "scheduledAtMs"
    const val FIELD_CREATED_AT = "createdAt"
    const val FIELD_ACTIVE = "active"
}
