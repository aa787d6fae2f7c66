/*
 * Sealed event type whose only case, Saved, carries no data.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.viewmodel

sealed interface EditPostEvent {
    data object Saved : EditPostEvent
}
