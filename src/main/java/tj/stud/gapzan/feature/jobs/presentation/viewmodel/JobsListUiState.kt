package tj.stud.gapzan.feature.jobs.presentation.viewmodel

import tj.stud.gapzan.feature.jobs.domain.model.Job

/**
 * isLoading starts true, so the first render shows loading before either list arrives.
 */
data class JobsListUiState(
    val tab: JobsTab = JobsTab.DISCOVER,
    val query: String = "",
    val discover: List<Job> = emptyList(),
    val mine: List<Job> = emptyList(),
    val searchResults: List<Job> = emptyList(),
    val isLoading: Boolean = true,
    val isSearching: Boolean = false,
) {
    // Search results replace the tab's list once the query has at least two characters.
    val displayed: List<Job>
        get() = when {
            query.length >= 2 -> searchResults
            tab == JobsTab.MY -> mine
            else -> discover
        }
}
