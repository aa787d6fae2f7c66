/*
 * Immutable input for creating a university; logoUrl is nullable, so it may be left unset.
 */
package tj.stud.gapzan.feature.university.domain.model

data class CreateUniversityRequest(
    val name: String,
    val city: String,
    val description: String,
    val logoUrl: String?,
)
