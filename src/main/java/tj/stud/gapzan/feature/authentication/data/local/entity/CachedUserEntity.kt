package tj.stud.gapzan.feature.authentication.data.local.entity

/**
 * verificationStatus stores the enum name; cachedAt is epoch millis at write.
 */
data class CachedUserEntity(
  val id: String,
  val email: String,
  val displayName: String,
  val photoUrl: String?,
  val emailVerified: Boolean,
  val twoFactorEnabled: Boolean,
  val verificationStatus: String,
  val createdAt: Long,
  val cachedAt: Long
)
