/*
 * Closed set of reel actions: share text, open the create screen, or edit a reel by its id.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

sealed interface ReelsEvent {
    data class Share(val text: String) : ReelsEvent
    data object NavigateToCreate : ReelsEvent
    data class NavigateToEdit(val reelId: String) : ReelsEvent
}
