/*
 * Input for creating a page, where photoUrl stays null when no photo is given.
 */
package tj.stud.gapzan.feature.pages.domain.model

data class CreatePageRequest(
    val name: String,
    val description: String,
    val category: String,
    val photoUrl: String? = null
)
