/*
 * Navigation requests from the jobs list: open a job by its id, or create one.
 */
package tj.stud.gapzan.feature.jobs.presentation.viewmodel

sealed interface JobsListEvent {
    data class NavigateToDetail(val jobId: String) : JobsListEvent
    data object NavigateToCreate : JobsListEvent
}
