/*
 * A group as seen by one user: isMember depends on who asked, and createdAt may be 0.
 */
package tj.stud.gapzan.feature.groups.domain.model

data class Group(
    val id: String,
    val name: String,
    val description: String,
    val photoUrl: String?,
    val privacy: GroupPrivacy,
    val creatorId: String,
    val creatorDisplayName: String,
    val memberCount: Int,
    val isMember: Boolean,
    val createdAt: Long
)
