package tj.stud.gapzan.core.data.interests

/**
 * One page of interest users, plus the cursor and flag for fetching more.
 */
data class InterestUsersPageDto(
    val users: List<InterestUserDto>,
    val nextCursor: String?,
    val hasMore: Boolean
)
