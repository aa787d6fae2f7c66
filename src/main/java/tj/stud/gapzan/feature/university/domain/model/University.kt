/*
 * Immutable university record; alumniCount and studiedByMe default to 0 and false when callers
 * leave them out.
 */
package tj.stud.gapzan.feature.university.domain.model

data class University(
    val id: String,
    val name: String,
    val city: String,
    val description: String,
    val logoUrl: String?,
    val createdAt: Long,
    val alumniCount: Int = 0,
    val studiedByMe: Boolean = false,
)
