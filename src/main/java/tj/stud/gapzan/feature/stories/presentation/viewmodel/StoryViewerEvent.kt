/*
 * Events from the story viewer, whose only case, Finished, carries no data.
 */
package tj.stud.gapzan.feature.stories.presentation.viewmodel

sealed interface StoryViewerEvent {
    data object Finished : StoryViewerEvent
}
