/*
 * Holds both ad lists and the selected tab, and the screen reads displayed.
 */
package tj.stud.gapzan.feature.advertising.presentation.viewmodel

import tj.stud.gapzan.feature.advertising.domain.model.Ad

data class AdsListUiState(
    val tab: AdsTab = AdsTab.ACTIVE,
    val active: List<Ad> = emptyList(),
    val mine: List<Ad> = emptyList(),
    val isLoading: Boolean = true,
) {
    /**
     * Recomputed on each read: MY shows mine, and any other tab shows active.
     */
    val displayed: List<Ad> get() = if (tab == AdsTab.MY) mine else active
}
