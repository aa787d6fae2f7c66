/*
 * Immutable snapshot the ad detail screen renders; it starts loading with no ad.
 */
package tj.stud.gapzan.feature.advertising.presentation.viewmodel

import tj.stud.gapzan.feature.advertising.domain.model.Ad

data class AdDetailUiState(
    val ad: Ad? = null,
    val isLoading: Boolean = true,
)
