package tj.stud.gapzan.feature.authentication.domain.model

/**
 * Domain model representing an authenticated user
 */
data class User(
    val id: String,
    val email: String,
    val displayName: String,
    val photoUrl: String?,
    val emailVerified: Boolean,
    val twoFactorEnabled: Boolean,
    val verificationStatus: VerificationStatus,
    val createdAt: Long
)
