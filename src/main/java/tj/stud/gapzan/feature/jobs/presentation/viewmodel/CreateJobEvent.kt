/*
 * Single one-shot event the create-job screen receives after a successful publish.
 */
package tj.stud.gapzan.feature.jobs.presentation.viewmodel

sealed interface CreateJobEvent {
    data object Created : CreateJobEvent
}
