/*
 * Declares five stateless singleton events for the live feed, each carrying no data.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

sealed interface LiveFeedEvent {
    data object OpenGoLive : LiveFeedEvent
    data object Kicked : LiveFeedEvent
    data object OpenCoHostBroadcast : LiveFeedEvent
    data object CoHostJoined : LiveFeedEvent
    data object StreamEnded : LiveFeedEvent
}
