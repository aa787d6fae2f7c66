/*
 * Detail screen state for one page: it starts out loading and has a separate flag for actions on
 * the page.
 */
package tj.stud.gapzan.feature.pages.presentation.viewmodel

import tj.stud.gapzan.feature.pages.domain.model.Page

data class PageDetailUiState(
    val page: Page? = null,
    val isLoading: Boolean = true,
    val isActionLoading: Boolean = false,
    val errorMessage: String? = null
)
