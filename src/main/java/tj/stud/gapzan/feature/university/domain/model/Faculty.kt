/*
 * Immutable faculty record, linked to its owning university by universityId.
 */
package tj.stud.gapzan.feature.university.domain.model

data class Faculty(
    val id: String,
    val universityId: String,
    val name: String,
    val description: String,
    val createdAt: Long,
)
