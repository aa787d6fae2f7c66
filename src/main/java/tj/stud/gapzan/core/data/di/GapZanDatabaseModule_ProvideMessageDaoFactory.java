/*
 * Supplies the MessageDao by resolving the GapZanDatabase and passing it to
 * GapZanDatabaseModule.provideMessageDao, throwing on null. The database is resolved anew on each
 * get(), and nothing is retained between calls.
 */
package tj.stud.gapzan.core.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.local.GapZanDatabase;
import tj.stud.gapzan.core.data.local.dao.MessageDao;

public final class GapZanDatabaseModule_ProvideMessageDaoFactory implements Factory<MessageDao> {
  private final Provider<GapZanDatabase> dbProvider;

  public GapZanDatabaseModule_ProvideMessageDaoFactory(Provider<GapZanDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public MessageDao get() {
    return provideMessageDao(dbProvider.get());
  }

  public static GapZanDatabaseModule_ProvideMessageDaoFactory create(
      Provider<GapZanDatabase> dbProvider) {
    return new GapZanDatabaseModule_ProvideMessageDaoFactory(dbProvider);
  }

  public static MessageDao provideMessageDao(GapZanDatabase db) {
    // A null DAO from the module becomes an exception here, at provision time, rather than later
    // in a consumer.
    return Preconditions.checkNotNullFromProvides(GapZanDatabaseModule.INSTANCE.provideMessageDao(db));
  }
}
