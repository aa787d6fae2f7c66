/*
 * Registers this device's session and fills the device name and platform from android.os.Build, so
 * callers pass nothing.
 */
package tj.stud.gapzan.feature.security.domain.usecase

import android.os.Build
import javax.inject.Inject
import tj.stud.gapzan.core.domain.usecase.NoParamUseCase
import tj.stud.gapzan.feature.security.domain.repository.SecurityRepository

class RegisterCurrentSessionUseCase @Inject constructor(
    private val repository: SecurityRepository
): NoParamUseCase<Unit> {
    /**
     * The platform becomes, for example, "Android 14" from Build.VERSION.RELEASE.
     */
    override suspend fun invoke() = repository.registerCurrentSession(
        deviceName = Build.MODEL,
        platform = "Android ${Build.VERSION.RELEASE}"
    )
}
