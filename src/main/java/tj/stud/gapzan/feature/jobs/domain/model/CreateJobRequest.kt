/*
 * Input fields for a new job, which has no id, poster, creation time or isMine yet; either salary
 * bound may be null.
 */
package tj.stud.gapzan.feature.jobs.domain.model

data class CreateJobRequest(
    val title: String,
    val description: String,
    val company: String,
    val location: String,
    val salaryMin: Double?,
    val salaryMax: Double?,
    val currency: String,
    val category: String
)
