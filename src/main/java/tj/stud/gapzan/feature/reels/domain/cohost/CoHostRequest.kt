package tj.stud.gapzan.feature.reels.domain.cohost

/**
 * Co-host заявка зрителя на участие в стриме [streamId].
 */
data class CoHostRequest(
    val streamId: String,
    val requesterId: String,
    val requesterName: String,
    val requesterPhotoUrl: String? = null,
    val status: CoHostRequestStatus = CoHostRequestStatus.IDLE,
    val requestedAt: Long = 0L,
)
