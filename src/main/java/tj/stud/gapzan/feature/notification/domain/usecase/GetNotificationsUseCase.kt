/*
 * Exposes the repository's notification list as a UseCase taking Unit; it adds no logic, so the
 * result, including any error, is exactly what getNotifications returns.
 */
package tj.stud.gapzan.feature.notification.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.notification.domain.model.AppNotification
import tj.stud.gapzan.feature.notification.domain.repository.NotificationRepository

class GetNotificationsUseCase @Inject constructor(
    private val repository: NotificationRepository,
) : UseCase<Unit, List<AppNotification>> {
    override suspend fun invoke(parameters: Unit) = repository.getNotifications()
}
