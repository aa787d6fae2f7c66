/*
 * Holds one job entry: company, title and start year, with an endYear that may be null.
 */
package tj.stud.gapzan.feature.userprofile.domain.model

data class WorkExperience(
    val company: String,
    val title: String,
    val startYear: Int,
    val endYear: Int?,
)
