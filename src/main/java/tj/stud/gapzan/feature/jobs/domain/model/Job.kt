/*
 * Immutable job listing with poster details, creation time and an isMine flag; as a data class,
 * equality and copy cover every one of these fields.
 */
package tj.stud.gapzan.feature.jobs.domain.model

data class Job(
    val id: String,
    val title: String,
    val description: String,
    val company: String,
    val location: String,
    val salaryMin: Double?,
    val salaryMax: Double?,
    val currency: String,
    val category: String,
    val posterId: String,
    val posterName: String,
    val createdAt: Long,
    val isMine: Boolean
)
