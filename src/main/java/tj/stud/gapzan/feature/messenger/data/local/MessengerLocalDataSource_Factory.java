/*
 * Dagger factory that assembles a MessengerLocalDataSource from a session provider and four DAOs
 * for app users, conversations, messages and notifications. It holds one Provider per dependency;
 * get() resolves each and passes the results to newInstance, which calls the constructor. create()
 * and the public constructor build the same factory.
 */
package tj.stud.gapzan.feature.messenger.data.local;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.local.dao.AppUserDao;
import tj.stud.gapzan.core.data.local.dao.ConversationDao;
import tj.stud.gapzan.core.data.local.dao.MessageDao;
import tj.stud.gapzan.core.data.local.dao.NotificationDao;
import tj.stud.gapzan.core.data.session.LocalSessionProvider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MessengerLocalDataSource_Factory implements Factory<MessengerLocalDataSource> {
  // Providers are stored unresolved, so nothing is fetched until get() runs.
  private final Provider<LocalSessionProvider> sessionProvider;

  private final Provider<AppUserDao> appUserDaoProvider;

  private final Provider<ConversationDao> conversationDaoProvider;

  private final Provider<MessageDao> messageDaoProvider;

  private final Provider<NotificationDao> notificationDaoProvider;

  // Keeps each provider exactly as passed; none is checked for null here.
  public MessengerLocalDataSource_Factory(Provider<LocalSessionProvider> sessionProvider,
      Provider<AppUserDao> appUserDaoProvider,
      Provider<ConversationDao> conversationDaoProvider, Provider<MessageDao> messageDaoProvider,
      Provider<NotificationDao> notificationDaoProvider) {
    this.sessionProvider = sessionProvider;
    this.appUserDaoProvider = appUserDaoProvider;
    this.conversationDaoProvider = conversationDaoProvider;
    this.messageDaoProvider = messageDaoProvider;
    this.notificationDaoProvider = notificationDaoProvider;
  }

  @Override
  public MessengerLocalDataSource get() {
    // Java evaluates arguments left to right, so the session is fetched first and the notification
    // DAO last; a fresh data source is built on every call.
    return newInstance(sessionProvider.get(), appUserDaoProvider.get(), conversationDaoProvider.get(), messageDaoProvider.get(), notificationDaoProvider.get());
  }

  public static MessengerLocalDataSource_Factory create(
      Provider<LocalSessionProvider> sessionProvider, Provider<AppUserDao> appUserDaoProvider,
      Provider<ConversationDao> conversationDaoProvider, Provider<MessageDao> messageDaoProvider,
      Provider<NotificationDao> notificationDaoProvider) {
    return new MessengerLocalDataSource_Factory(sessionProvider, appUserDaoProvider, conversationDaoProvider, messageDaoProvider, notificationDaoProvider);
  }

  // Parameter order must match the MessengerLocalDataSource constructor: session, then user,
  // conversation, message and notification DAOs.
  public static MessengerLocalDataSource newInstance(LocalSessionProvider session,
      AppUserDao appUserDao, ConversationDao conversationDao, MessageDao messageDao,
      NotificationDao notificationDao) {
    return new MessengerLocalDataSource(session, appUserDao, conversationDao, messageDao, notificationDao);
  }
}
