package tj.stud.gapzan.feature.socialfeed.presentation.viewmodel

/**
 * One-time signals of the create-post screen, sent after the post is stored.
 */
sealed interface CreatePostEvent {
    data object Published : CreatePostEvent

    /** Stored hidden until moderation approves it; message is the moderation's user text. */
    data class ModerationPending(val message: String?) : CreatePostEvent
}
