/*
 * Holds a single listing's detail screen state, starting in loading with no listing.
 */
package tj.stud.gapzan.feature.marketplace.presentation.viewmodel

import tj.stud.gapzan.feature.marketplace.domain.model.Listing

data class ListingDetailUiState(
    val listing: Listing? = null,
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
)
