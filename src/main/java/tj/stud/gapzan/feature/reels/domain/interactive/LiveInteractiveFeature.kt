package tj.stud.gapzan.feature.reels.domain.interactive

/**
 * Interactive stream elements.
 */
sealed interface LiveInteractiveFeature {

    /** Poll: a question with several options. */
    data class Poll(
        val id: String,
        val question: String,
        val options: List<String>,
        val votes: List<Int> = emptyList(),
    ) : LiveInteractiveFeature

    /** Quiz/game: a question with one correct answer. */
    data class Quiz(
        val id: String,
        val question: String,
        val choices: List<String>,
        val correctIndex: Int,
    ) : LiveInteractiveFeature

    /** Countdown: a timer with a label. */
    data class Countdown(val id: String, val label: String, val endsAtMs: Long) : LiveInteractiveFeature

    /** An audience question, optionally pinned. */
    data class AudienceQuestion(val id: String, val authorName: String, val text: String, val pinned: Boolean = false) : LiveInteractiveFeature

    /** Announcement: a titled item scheduled for a later time. */
    data class UpcomingAnnouncement(val id: String, val title: String, val scheduledAtMs: Long) : LiveInteractiveFeature
}
