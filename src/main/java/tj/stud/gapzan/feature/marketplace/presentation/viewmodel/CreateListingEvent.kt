/*
 * Defines the one-shot events a create-listing screen receives from its view model.
 */
package tj.stud.gapzan.feature.marketplace.presentation.viewmodel

sealed interface CreateListingEvent {
    data object Created : CreateListingEvent
}
