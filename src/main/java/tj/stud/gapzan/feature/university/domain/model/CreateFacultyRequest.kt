/*
 * Immutable input for creating a faculty under the university given by universityId.
 */
package tj.stud.gapzan.feature.university.domain.model

data class CreateFacultyRequest(
    val universityId: String,
    val name: String,
    val description: String,
)
