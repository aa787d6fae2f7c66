/*
 * Immutable record of one user account: profile fields, a stored password hash with its salt,
 * verification flags, a rating and Long timestamps.
 */
package tj.stud.gapzan.core.data.local.entity

data class AppUserEntity(
    val id: String,
    val email: String,
    val displayName: String,
    val displayNameLower: String,
    val photoUrl: String?,
    val coverUrl: String?,
    val bio: String,
    val passwordHash: String,
    val passwordSalt: String,
    val emailVerified: Boolean,
    val twoFactorEnabled: Boolean,
    val verificationStatus: String,
    val rating: Double,
    val createdAt: Long,
    val updatedAt: Long,
)
