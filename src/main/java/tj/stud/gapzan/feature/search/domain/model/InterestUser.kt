/*
 * Holds a user found by interest, with presence, last-seen time, match percent and shared
 * interests.
 */
package tj.stud.gapzan.feature.search.domain.model

data class InterestUser(
    val userId: String,
    val displayName: String,
    val photoUrl: String?,
    val city: String,
    val country: String,
    val online: Boolean,
    val lastSeen: Long,
    val matchPercent: Int,
    val sharedInterests: List<String>
)
