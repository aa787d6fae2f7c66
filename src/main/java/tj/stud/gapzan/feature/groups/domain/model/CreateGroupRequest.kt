/*
 * Holds the user's input for creating a group; the photo URL is optional.
 */
package tj.stud.gapzan.feature.groups.domain.model

data class CreateGroupRequest(
    val name: String,
    val description: String,
    val privacy: GroupPrivacy,
    val photoUrl: String? = null
)
