/*
 * Wraps markAllAsRead as a parameterless use case, passing the repository's AppResult straight
 * through so callers see its success or failure unchanged.
 */
package tj.stud.gapzan.feature.notification.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.NoParamUseCase
import tj.stud.gapzan.feature.notification.domain.repository.NotificationRepository

class MarkAllNotificationsReadUseCase @Inject constructor(
    private val repository: NotificationRepository,
) : NoParamUseCase<Unit> {
    override suspend fun invoke() = repository.markAllAsRead()
}
