/*
 * One-off results of creating a reel: published with its reel, or held for moderation with a
 * message.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import tj.stud.gapzan.feature.reels.domain.model.Reel

sealed interface CreateReelEvent {
    data class Published(val reel: Reel) : CreateReelEvent
    data class ModerationPending(val message: String) : CreateReelEvent
}
