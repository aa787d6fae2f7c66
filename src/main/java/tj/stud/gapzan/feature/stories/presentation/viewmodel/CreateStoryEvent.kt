package tj.stud.gapzan.feature.stories.presentation.viewmodel

/**
 * One-time signals of the create-story screen, sent after the story is stored.
 */
sealed interface CreateStoryEvent {
    data object Published : CreateStoryEvent

    /** Stored hidden until moderation approves it; message is the moderation's user text. */
    data class ModerationPending(val message: String?) : CreateStoryEvent
}
