/*
 * Supplies the AppUserDao by resolving the GapZanDatabase and asking GapZanDatabaseModule for that
 * DAO, throwing on a null result. The database is fetched from its provider on each get() and
 * never held by this factory.
 */
package tj.stud.gapzan.core.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.local.GapZanDatabase;
import tj.stud.gapzan.core.data.local.dao.AppUserDao;

public final class GapZanDatabaseModule_ProvideAppUserDaoFactory implements Factory<AppUserDao> {
  private final Provider<GapZanDatabase> dbProvider;

  public GapZanDatabaseModule_ProvideAppUserDaoFactory(Provider<GapZanDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public AppUserDao get() {
    return provideAppUserDao(dbProvider.get());
  }

  public static GapZanDatabaseModule_ProvideAppUserDaoFactory create(
      Provider<GapZanDatabase> dbProvider) {
    return new GapZanDatabaseModule_ProvideAppUserDaoFactory(dbProvider);
  }

  /**
   * This static entry lets a caller pass an already built database directly, without a provider.
   */
  public static AppUserDao provideAppUserDao(GapZanDatabase db) {
    return Preconditions.checkNotNullFromProvides(GapZanDatabaseModule.INSTANCE.provideAppUserDao(db));
  }
}
