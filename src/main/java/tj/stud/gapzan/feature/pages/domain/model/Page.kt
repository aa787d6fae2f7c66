/*
 * Domain model of a page: its content, owner details, follower count and whether the viewer
 * follows it.
 */
package tj.stud.gapzan.feature.pages.domain.model

data class Page(
    val id: String,
    val name: String,
    val description: String,
    val category: String,
    val photoUrl: String?,
    val ownerId: String,
    val ownerDisplayName: String,
    val followerCount: Int,
    val isFollowing: Boolean,
    val createdAt: Long
)
