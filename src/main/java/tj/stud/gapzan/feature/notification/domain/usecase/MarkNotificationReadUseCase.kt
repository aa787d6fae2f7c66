/*
 * Marks one notification as read by handing the id parameter straight to the repository's
 * markAsRead and returning its AppResult without change.
 */
package tj.stud.gapzan.feature.notification.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.notification.domain.repository.NotificationRepository

class MarkNotificationReadUseCase @Inject constructor(
    private val repository: NotificationRepository,
) : UseCase<String, Unit> {
    override suspend fun invoke(parameters: String) = repository.markAsRead(parameters)
}
