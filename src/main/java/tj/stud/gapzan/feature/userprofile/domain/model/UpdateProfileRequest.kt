/*
 * Full set of profile fields for one update.
 */
package tj.stud.gapzan.feature.userprofile.domain.model

/**
 * Interest and location fields default to empty, so callers may omit them.
 */
data class UpdateProfileRequest(
    val displayName: String,
    val bio: String,
    val education: List<Education>,
    val work: List<WorkExperience>,
    val achievements: List<String>,
    val interests: List<String> = emptyList(),
    val customInterests: List<String> = emptyList(),
    val city: String = "",
    val country: String = "",
)
