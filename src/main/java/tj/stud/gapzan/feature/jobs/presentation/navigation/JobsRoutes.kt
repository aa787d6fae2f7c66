/*
 * Route strings for the jobs feature; detail fills the jobId placeholder in DETAIL.
 */
package tj.stud.gapzan.feature.jobs.presentation.navigation

object JobsRoutes {
    const val LIST = "jobs/list"
    const val CREATE = "jobs/create"
    const val DETAIL = "jobs/detail/{jobId}"
    const val ARG_JOB_ID = "jobId"

    fun detail(jobId: String) = "jobs/detail/$jobId"
}
