/*
 * Decides whether a reel caption may enter the feed and orders eligible reels. evaluate rejects
 * non-promoted categories first. It then counts keyword matches in the lowercased caption and
 * combines a category base score, a capped keyword boost, a capped entertainment penalty and a
 * length bonus into a 0–100 impact score. rankScore combines that score with engagement and age
 * into an unbounded sort value. The object holds no mutable state.
 */
package tj.stud.gapzan.feature.reels.domain.algorithm

import tj.stud.gapzan.feature.reels.domain.model.ReelContentCategory

object ReelsContentClassifier {
    private const val MIN_FEED_SCORE = 45

    /**
     * Entries are stems matched with contains, so a stem also matches inside longer words. Each
     * entry counts at most once per caption.
     */
    private val positiveKeywords = listOf(
        "наук", "science", "scientific", "эксперимент", "experiment",
        "исследован", "research", "образован", "education", "учеб", "учёб",
        "университет", "university", "лекция", "lecture", "урок", "lesson",
        "tutorial", "learn", "учить", "знани", "knowledge", "fact", "факт",
        "открыти", "discovery", "теор", "theory", "гипотез", "hypothesis",
        "лаборатор", "laboratory", "физик", "physics", "хими", "chemistry",
        "биолог", "biology", "математ", "math", "космос", "space",
        "планет", "planet", "звезд", "star", "галактик", "galaxy",
        "медицин", "medicine", "здоровь", "health", "врач", "doctor",
        "психолог", "psychology", "технолог", "technology", "инженер", "engineer",
        "программ", "programming", "код", "code", "истори", "history",
        "цивилизац", "civilization", "культур", "culture", "философ", "philosophy",
        "мудрост", "wisdom", "этик", "ethics", "человечеств", "humanity",
        "обществ", "society", "эколог", "ecology", "климат", "climate",
        "природ", "nature", "окружающ", "environment", "изобрет", "invention",
        "инновац", "innovation", "stem", "стем", "полезн", "useful",
        "развива", "develop", "навык", "skill", "практик", "practice"
    )

    private val entertainmentKeywords = listOf(
        "пранк", "prank", "мем", "meme", "смешн", "funny", "юмор", "humor",
        "ржака", "lol", "танц", "dance", "челлендж", "challenge", "viral",
        "вирус", "gossip", "сплетн", "celebrity", "знаменит", "футбол",
        "football", "игра", "gameplay", "gaming", "стрим", "развлечен",
        "entertainment", "треш", "cringe", "драка", "fight", "скандал",
        "реакция", "reaction", "vlog", "влог"
    )

    fun evaluate(caption: String, category: ReelContentCategory): ReelContentEvaluation {
        if (!category.isPromoted) {
            return ReelContentEvaluation(0, false, "entertainment_not_allowed")
        }

        val text = caption.lowercase()
        val positiveHits = positiveKeywords.count { text.contains(it) }
        val entertainmentHits = entertainmentKeywords.count { text.contains(it) }

        // A single entertainment hit does not reject here. It falls through to scoring with a
        // 15-point penalty.
        if (entertainmentHits >= 2 && positiveHits == 0) {
            return ReelContentEvaluation(0, false, "entertainment_detected")
        }

        val baseScore = categoryBaseScore(category)
        val keywordBoost = (positiveHits * 8).coerceAtMost(40)
        val penalty = (entertainmentHits * 15).coerceAtMost(45)
        val captionBoost = if (caption.trim().length >= 24) 10 else 0
        // Example: SCIENCE (55), two positive hits (16), a 30-character caption (10) and one
        // entertainment hit (-15) give 66.
        val rawScore = (baseScore + keywordBoost + captionBoost - penalty).coerceIn(0, 100)

        // With one or more entertainment hits and no positive hit, only captions of 40 or more
        // untrimmed characters can pass.
        val eligible = rawScore >= MIN_FEED_SCORE && (entertainmentHits < 1 || positiveHits > 0 || caption.length >= 40)

        return ReelContentEvaluation(
            impactScore = rawScore,
            feedEligible = eligible,
            rejectionReason = if (!eligible) "low_impact_score" else null
        )
    }

    fun rankScore(
        impactScore: Int,
        likeCount: Int,
        viewCount: Int,
        commentCount: Int,
        createdAt: Long
    ): Double {
        // Reels younger than 72 hours get a boost that shrinks with age
        val freshnessHours = ((System.currentTimeMillis() - createdAt).coerceAtLeast(0L) / 3_600_000.0)
        // Example: a 24-hour-old reel gets (72 - 24) * 0.4 = 19.2. At 72 hours or older the boost
        // is 0, and a future createdAt counts as age 0, giving 28.8.
        val freshnessBoost = (72.0 - freshnessHours.coerceAtMost(72.0)) * 0.4
        val engagement = likeCount * 3.0 + commentCount * 6.0 + viewCount * 0.15
        return impactScore * 10.0 + engagement + freshnessBoost
    }

    /**
     * This when is used as an expression over the enum, so adding a category without a case fails
     * to compile.
     */
    private fun categoryBaseScore(category: ReelContentCategory): Int = when (category) {
        ReelContentCategory.SCIENCE -> 55
        ReelContentCategory.EDUCATION -> 52
        ReelContentCategory.TECHNOLOGY -> 48
        ReelContentCategory.HEALTH -> 48
        ReelContentCategory.NATURE -> 46
        ReelContentCategory.HISTORY -> 46
        ReelContentCategory.WISDOM -> 50
        ReelContentCategory.SKILLS -> 44
        ReelContentCategory.ENTERTAINMENT -> 0
    }
}
