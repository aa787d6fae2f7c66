/*
 * Implements the notification repository: suspending operations run on the IO dispatcher, and all
 * of them except token fetching report outcomes as AppResult values instead of throwing.
 * Push-token work goes to the token data source, while notification reads and read-state changes
 * combine a remote source with a local store, remote first. The signed-in user id from the session
 * provider gates token registration and mark-all-as-read. Failures are converted with
 * toAppException, falling back to the throwable's message or a fixed text.
 */
package tj.stud.gapzan.feature.notification.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.withContext
import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider
import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.AuthErrorCode
import tj.stud.gapzan.core.common.result.toAppException
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider
import tj.stud.gapzan.feature.notification.data.local.NotificationsLocalDataSource
import tj.stud.gapzan.feature.notification.data.remote.NotificationsFirestoreDataSource
import tj.stud.gapzan.feature.notification.data.remote.PushTokenDataSource
import tj.stud.gapzan.feature.notification.domain.model.AppNotification
import tj.stud.gapzan.feature.notification.domain.repository.NotificationRepository

@Singleton
class NotificationRepositoryImpl @Inject constructor(
    private val currentUserIdProvider: CurrentUserIdProvider,
    private val pushTokenDataSource: PushTokenDataSource,
    private val localDataSource: NotificationsLocalDataSource,
    private val remoteDataSource: NotificationsFirestoreDataSource,
    private val dispatchers: DispatcherProvider
) : NotificationRepository {

    override fun getCurrentUserId(): String? = currentUserIdProvider.getCurrentUserId()

    /**
     * Unlike the other suspending methods, any exception from the token source reaches the caller
     * unchanged, and a null token is passed through as is.
     */
    override suspend fun fetchFcmToken(): String? = withContext(dispatchers.io) {
        pushTokenDataSource.fetchOrCreateToken()
    }

    override suspend fun registerFcmToken(token: String): AppResult<Unit> =
        withContext(dispatchers.io) {
            // Only the presence of an id matters here; the value is discarded. With nobody signed
            // in, an Auth error with USER_NOT_FOUND is returned and the token store is never
            // called.
            getCurrentUserId() ?: return@withContext AppResult.Error(
                AppException.Auth(AuthErrorCode.USER_NOT_FOUND, "Not signed in")
            )

            runCatching {
                pushTokenDataSource.saveToken(token)
            }.fold(
                onSuccess = { AppResult.Success(Unit) },
                onFailure = { throwable ->
                    AppResult.Error(
                        throwable.toAppException(
                            fallback = throwable.message ?: "Push token save failed"
                        )
                    )
                }
            )
        }

    override suspend fun getNotifications(): AppResult<List<AppNotification>> =
        withContext(dispatchers.io) {
            // Because the inner runCatching absorbs remote or save failures, this outer block
            // yields an Error only when reading the local store throws.
            runCatching {
                // The user's notification documents refresh the stored list first; when they
                // cannot be fetched, the stored list is shown as it is.
                runCatching { localDataSource.saveNotifications(remoteDataSource.getNotifications()) }
                // If the refresh failed, this returns whatever was stored before, possibly an
                // empty list.
                localDataSource.getNotifications()
            }
                .fold(
                    onSuccess = { AppResult.Success(it) },
                    onFailure = { throwable ->
                        AppResult.Error(
                            throwable.toAppException(
                                fallback = throwable.message ?: "Load failed"
                            )
                        )
                    }
                )
        }

    override suspend fun markAsRead(notificationId: String): AppResult<Unit> =
        withContext(dispatchers.io) {
            // The remote update runs first, so a remote failure leaves the local copy unchanged.
            // If the local update then fails, an Error is returned even though the remote change
            // already happened.
            runCatching {
                remoteDataSource.markAsRead(notificationId)
                localDataSource.markAsRead(notificationId)
            }
                .fold(
                    onSuccess = { AppResult.Success(Unit) },
                    onFailure = { throwable ->
                        AppResult.Error(
                            throwable.toAppException(
                                fallback = throwable.message ?: "Update failed"
                            )
                        )
                    }
                )
        }

    override suspend fun markAllAsRead(): AppResult<Unit> =
        withContext(dispatchers.io) {
            // With no signed-in user this is a silent no-op reported as Success, whereas
            // registerFcmToken returns an Auth error in the same case.
            val uid = getCurrentUserId() ?: return@withContext AppResult.Success(Unit)

            runCatching {
                // The same uid scopes both updates, remote first, so a remote failure skips the
                // local change.
                remoteDataSource.markAllAsRead(uid)
                localDataSource.markAllAsRead(uid)
            }
                .fold(
                    onSuccess = { AppResult.Success(Unit) },
                    onFailure = { throwable ->
                        AppResult.Error(
                            throwable.toAppException(
                                fallback = throwable.message ?: "Update failed"
                            )
                        )
                    }
                )
        }
}
