package tj.stud.gapzan.core.data.interests

/**
 * One user card from an interest listing or partner lookup, carrying presence, match percentage
 * and shared interests.
 */
data class InterestUserDto(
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
