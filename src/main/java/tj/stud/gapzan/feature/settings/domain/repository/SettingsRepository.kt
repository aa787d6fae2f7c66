/*
 * Defines the settings contract: a stream of the current AppSettings, a suspend write of a whole
 * settings object, and a separate privacy sync, each write returning AppResult.
 */
package tj.stud.gapzan.feature.settings.domain.repository

import kotlinx.coroutines.flow.Flow
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.settings.domain.model.AppSettings

interface SettingsRepository {
    fun observeSettings(): Flow<AppSettings>
    suspend fun updateSettings(settings: AppSettings): AppResult<Unit>
    suspend fun syncPrivacyToFirestore(settings: AppSettings): AppResult<Unit>
}
