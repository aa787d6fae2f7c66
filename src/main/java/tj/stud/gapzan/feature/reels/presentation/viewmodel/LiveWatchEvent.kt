/*
 * A closed set of two live-watch events: the stream ended, or the viewer was kicked.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

sealed interface LiveWatchEvent {
    data object StreamEnded : LiveWatchEvent
    data object Kicked : LiveWatchEvent
}
