/*
 * Admin-panel view of one user: role, account status and moderation note.
 */
package tj.stud.gapzan.feature.adminpanel.domain.model

import tj.stud.gapzan.core.domain.model.PlatformRole

data class AdminUserRow(
    val id: String,
    val displayName: String,
    val email: String,
    val role: PlatformRole,
    val accountStatus: String = "active",
    val moderationNote: String? = null,
    val createdAt: Long,
    val isAnonymous: Boolean = false,
) {
    /**
     * The check ignores case, so "BLOCKED" also counts; every other status reads as not blocked.
     */
    val isBlocked: Boolean get() = accountStatus.equals("blocked", ignoreCase = true)
}
