/*
 * Supplies the NotificationDao by obtaining the GapZanDatabase from its provider and handing it to
 * GapZanDatabaseModule.provideNotificationDao. A null result triggers an exception. create() only
 * keeps the database provider, which is first resolved when get() runs.
 */
package tj.stud.gapzan.core.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.local.GapZanDatabase;
import tj.stud.gapzan.core.data.local.dao.NotificationDao;

public final class GapZanDatabaseModule_ProvideNotificationDaoFactory implements Factory<NotificationDao> {
  private final Provider<GapZanDatabase> dbProvider;

  public GapZanDatabaseModule_ProvideNotificationDaoFactory(Provider<GapZanDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public NotificationDao get() {
    return provideNotificationDao(dbProvider.get());
  }

  public static GapZanDatabaseModule_ProvideNotificationDaoFactory create(
      Provider<GapZanDatabase> dbProvider) {
    return new GapZanDatabaseModule_ProvideNotificationDaoFactory(dbProvider);
  }

  public static NotificationDao provideNotificationDao(GapZanDatabase db) {
    // The static method lets a caller that already has the database get the DAO with the same null
    // check.
    return Preconditions.checkNotNullFromProvides(GapZanDatabaseModule.INSTANCE.provideNotificationDao(db));
  }
}
