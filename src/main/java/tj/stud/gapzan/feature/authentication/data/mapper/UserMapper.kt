/*
 * Converts user data between the SDK model, the domain User and the Room row in cached_users. SDK
 * users become domain users, which toEntity stores. fromEntity reads those rows back, so the
 * verification enum travels through the table as its name string.
 */
package tj.stud.gapzan.feature.authentication.data.mapper

import com.galsadex.sdk.models.SdkUser
import tj.stud.gapzan.feature.authentication.data.local.entity.CachedUserEntity
import tj.stud.gapzan.feature.authentication.domain.model.User
import tj.stud.gapzan.feature.authentication.domain.model.VerificationStatus

// ══════════════════════════════════════════════════════════════════
// 🔄 MAPPER — User Domain ↔ Entity
// ══════════════════════════════════════════════════════════════════

/** Converts between SdkUser, the domain User model and CachedUserEntity */
object UserMapper {

  /**
   * Anonymous SDK users map to UNVERIFIED with emailVerified false, and all others to VERIFIED.
   * Photo and two-factor are fixed to null and false, and a null displayName becomes empty.
   */
  fun fromSdkUser(sdkUser: SdkUser): User = User(
    id                 = sdkUser.id,
    email              = sdkUser.email,
    displayName        = sdkUser.displayName ?: "",
    photoUrl           = null,
    emailVerified      = !sdkUser.isAnonymous,

    twoFactorEnabled   = false,

    verificationStatus = if (sdkUser.isAnonymous) VerificationStatus.UNVERIFIED else VerificationStatus.VERIFIED,
    createdAt          = sdkUser.createdAt
  )

  fun fromEntity(entity: CachedUserEntity): User = User(
    id               = entity.id,
    email            = entity.email,
    displayName      = entity.displayName,
    photoUrl         = entity.photoUrl,
    emailVerified    = entity.emailVerified,
    twoFactorEnabled = entity.twoFactorEnabled,
    verificationStatus = runCatching {
      // A stored name that matches no VerificationStatus constant falls back to UNVERIFIED instead
      // of throwing.
      VerificationStatus.valueOf(entity.verificationStatus)
    }.getOrDefault(VerificationStatus.UNVERIFIED),
    createdAt        = entity.createdAt
  )

  /**
   * cachedAt is stamped with the current wall-clock time at conversion, not taken from the user.
   */
  fun toEntity(user: User): CachedUserEntity = CachedUserEntity(
    id                 = user.id,
    email              = user.email,
    displayName        = user.displayName,
    photoUrl           = user.photoUrl,
    emailVerified      = user.emailVerified,
    twoFactorEnabled   = user.twoFactorEnabled,
    verificationStatus = user.verificationStatus.name,
    createdAt          = user.createdAt,
    cachedAt           = System.currentTimeMillis()
  )
}
