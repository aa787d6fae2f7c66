/*
 * Education entry; endYear stays null when no end year exists.
 */
package tj.stud.gapzan.feature.userprofile.domain.model

data class Education(
    val institution: String,
    val degree: String,
    val startYear: Int,
    val endYear: Int?
)
