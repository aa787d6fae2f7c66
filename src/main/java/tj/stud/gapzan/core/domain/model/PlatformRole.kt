/*
 * Maps a stored role string to USER, MODERATOR or ADMIN, ignoring case; null or unknown values
 * fall back to USER, and ADMIN also passes moderation checks.
 */
package tj.stud.gapzan.core.domain.model

enum class PlatformRole {
    USER,
    MODERATOR,
    ADMIN,
    ;

    fun canAccessModeration(): Boolean = this == MODERATOR || this == ADMIN

    fun canAccessAdminPanel(): Boolean = this == ADMIN

    companion object {
        fun fromFirestore(value: String?): PlatformRole =
            when (value?.lowercase()) {
                "admin" -> ADMIN
                "moderator" -> MODERATOR
                else -> USER
            }
    }
}
