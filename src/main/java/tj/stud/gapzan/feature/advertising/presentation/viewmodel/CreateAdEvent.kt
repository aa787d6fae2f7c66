/*
 * Sealed event type; Created marks that an ad was created.
 */
package tj.stud.gapzan.feature.advertising.presentation.viewmodel

sealed interface CreateAdEvent {
    data object Created : CreateAdEvent
}
