/*
 * Defines the Room table cached_users: one row per user, keyed by id, holding profile fields plus
 * cachedAt, the time the row was written.
 */
package tj.stud.gapzan.feature.authentication.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "cached_users")
data class CachedUserEntity(
  @PrimaryKey val id: String,
  val email: String,
  val displayName: String,
  val photoUrl: String?,
  val emailVerified: Boolean,
  val twoFactorEnabled: Boolean,
  val verificationStatus: String,
  val createdAt: Long,
  val cachedAt: Long
)
