/*
 * Suspend contract for security data: one read returning a SecurityOverview and three writes
 * returning AppResult<Unit>.
 */
package tj.stud.gapzan.feature.security.domain.repository

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.security.domain.model.SecurityOverview

interface SecurityRepository {
    suspend fun getSecurityOverview(): AppResult<SecurityOverview>
    /**
     * The caller supplies the device name and platform.
     */
    suspend fun registerCurrentSession(deviceName: String, platform: String): AppResult<Unit>
    suspend fun revokeSession(sessionId: String): AppResult<Unit>
    suspend fun setTwoFactorEnabled(enabled: Boolean): AppResult<Unit>
}
