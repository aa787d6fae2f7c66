package tj.stud.gapzan.feature.reels.domain.model

/**
 * Участник стрима — хост или зритель.
 */
data class LiveStreamParticipant(
    val userId: String,
    val displayName: String,
    val photoUrl: String?,
    val joinedAt: Long,
)
