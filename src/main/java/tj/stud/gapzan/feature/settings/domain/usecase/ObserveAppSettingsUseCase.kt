/*
 * Use case that hands callers the live settings stream for observing changes.
 */
package tj.stud.gapzan.feature.settings.domain.usecase

import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import tj.stud.gapzan.feature.settings.domain.model.AppSettings
import tj.stud.gapzan.feature.settings.domain.repository.SettingsRepository

class ObserveAppSettingsUseCase @Inject constructor(
    private val settingsRepository: SettingsRepository
) {
    /**
     * Returns the repository's flow unchanged, with no mapping or filtering, so values and
     * emission timing are the repository's.
     */
    operator fun invoke(): Flow<AppSettings> = settingsRepository.observeSettings()
}
