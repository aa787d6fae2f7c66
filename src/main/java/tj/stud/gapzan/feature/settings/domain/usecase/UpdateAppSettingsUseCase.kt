/*
 * Wraps a full settings write in the shared UseCase contract, so callers invoke one operator and
 * receive an AppResult.
 */
package tj.stud.gapzan.feature.settings.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.settings.domain.model.AppSettings
import tj.stud.gapzan.feature.settings.domain.repository.SettingsRepository

class UpdateAppSettingsUseCase @Inject constructor(
    private val settingsRepository: SettingsRepository
) : UseCase<AppSettings, Unit> {
    /**
     * Passes the whole AppSettings object on and returns the repository's AppResult as is, with no
     * retry, merging or wrapping.
     */
    override suspend fun invoke(parameters: AppSettings): AppResult<Unit> {
        return settingsRepository.updateSettings(parameters)
    }
}
