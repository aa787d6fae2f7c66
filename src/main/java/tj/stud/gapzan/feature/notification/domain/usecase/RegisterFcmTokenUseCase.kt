package tj.stud.gapzan.feature.notification.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.NoParamUseCase
import tj.stud.gapzan.feature.notification.domain.repository.NotificationRepository

/**
 * Получает FCM токен устройства и регистрирует его.
 * Если токен недоступен — пропускаем без ошибки.
 */
class RegisterFcmTokenUseCase @Inject constructor(
    private val repository: NotificationRepository,
) : NoParamUseCase<Unit> {
    override suspend fun invoke(): AppResult<Unit> {
        // A missing token counts as success, so callers never see a failure just because no token
        // exists.
        val token = repository.fetchFcmToken() ?: return AppResult.Success(Unit)
        return repository.registerFcmToken(token)
    }
}
