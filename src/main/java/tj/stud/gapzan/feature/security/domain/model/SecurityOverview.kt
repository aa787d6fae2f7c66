/*
 * Immutable snapshot of two-factor state, sessions and trusted devices.
 */
package tj.stud.gapzan.feature.security.domain.model

data class SecurityOverview(
    val twoFactorEnabled: Boolean,
    val sessions: List<UserSession>,
    val trustedDevices: List<String>
)
