/*
 * Builds NotificationsLocalDataSource objects for Dagger from a notification DAO and a local
 * session provider. get() pulls one value from each held provider and passes them to newInstance,
 * which calls the constructor. create is the static way to wire the factory from two providers.
 */
package tj.stud.gapzan.feature.notification.data.local;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.local.dao.NotificationDao;
import tj.stud.gapzan.core.data.session.LocalSessionProvider;

public final class NotificationsLocalDataSource_Factory implements Factory<NotificationsLocalDataSource> {
  private final Provider<NotificationDao> notificationDaoProvider;

  private final Provider<LocalSessionProvider> sessionProvider;

  public NotificationsLocalDataSource_Factory(Provider<NotificationDao> notificationDaoProvider,
      Provider<LocalSessionProvider> sessionProvider) {
    this.notificationDaoProvider = notificationDaoProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public NotificationsLocalDataSource get() {
    // Both providers are asked on every call, so each get() returns a new data source unless a
    // scope outside this factory caches it.
    return newInstance(notificationDaoProvider.get(), sessionProvider.get());
  }

  public static NotificationsLocalDataSource_Factory create(
      Provider<NotificationDao> notificationDaoProvider,
      Provider<LocalSessionProvider> sessionProvider) {
    return new NotificationsLocalDataSource_Factory(notificationDaoProvider, sessionProvider);
  }

  public static NotificationsLocalDataSource newInstance(NotificationDao notificationDao,
      LocalSessionProvider session) {
    return new NotificationsLocalDataSource(notificationDao, session);
  }
}
