/*
 * Immutable session record with flags for the current session and trust.
 */
package tj.stud.gapzan.feature.security.domain.model

data class UserSession(
    val id: String,
    val deviceName: String,
    val platform: String,
    val lastActiveAt: Long,
    val isCurrent: Boolean,
    val trusted: Boolean
)
