package tj.stud.gapzan.feature.notification.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider;
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider;
import tj.stud.gapzan.feature.notification.data.local.NotificationsLocalDataSource;
import tj.stud.gapzan.feature.notification.data.remote.NotificationsFirestoreDataSource;
import tj.stud.gapzan.feature.notification.data.remote.PushTokenDataSource;

/**
 * Supplies NotificationRepositoryImpl with a current-user-id source, the push token source, the
 * local notification store, the notification documents and the coroutine dispatchers.
 */
public final class NotificationRepositoryImpl_Factory implements Factory<NotificationRepositoryImpl> {
  private final Provider<CurrentUserIdProvider> currentUserIdProvider;

  private final Provider<PushTokenDataSource> pushTokenDataSourceProvider;

  private final Provider<NotificationsLocalDataSource> localDataSourceProvider;

  private final Provider<NotificationsFirestoreDataSource> remoteDataSourceProvider;

  private final Provider<DispatcherProvider> dispatchersProvider;

  public NotificationRepositoryImpl_Factory(
      Provider<CurrentUserIdProvider> currentUserIdProvider,
      Provider<PushTokenDataSource> pushTokenDataSourceProvider,
      Provider<NotificationsLocalDataSource> localDataSourceProvider,
      Provider<NotificationsFirestoreDataSource> remoteDataSourceProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    this.currentUserIdProvider = currentUserIdProvider;
    this.pushTokenDataSourceProvider = pushTokenDataSourceProvider;
    this.localDataSourceProvider = localDataSourceProvider;
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public NotificationRepositoryImpl get() {
    // All five providers are resolved on each call, so each get() yields a separate repository
    // unless a scope outside this factory caches it.
    return newInstance(currentUserIdProvider.get(), pushTokenDataSourceProvider.get(), localDataSourceProvider.get(), remoteDataSourceProvider.get(), dispatchersProvider.get());
  }

  /**
   * Wires the factory from existing providers. The factory keeps no state beyond those five
   * providers.
   */
  public static NotificationRepositoryImpl_Factory create(
      Provider<CurrentUserIdProvider> currentUserIdProvider,
      Provider<PushTokenDataSource> pushTokenDataSourceProvider,
      Provider<NotificationsLocalDataSource> localDataSourceProvider,
      Provider<NotificationsFirestoreDataSource> remoteDataSourceProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    return new NotificationRepositoryImpl_Factory(currentUserIdProvider, pushTokenDataSourceProvider, localDataSourceProvider, remoteDataSourceProvider, dispatchersProvider);
  }

  /**
   * Argument order mirrors the NotificationRepositoryImpl constructor. The five types all differ,
   * so a swapped argument fails to compile.
   */
  public static NotificationRepositoryImpl newInstance(
      CurrentUserIdProvider currentUserIdProvider, PushTokenDataSource pushTokenDataSource,
      NotificationsLocalDataSource localDataSource,
      NotificationsFirestoreDataSource remoteDataSource, DispatcherProvider dispatchers) {
    return new NotificationRepositoryImpl(currentUserIdProvider, pushTokenDataSource, localDataSource, remoteDataSource, dispatchers);
  }
}
