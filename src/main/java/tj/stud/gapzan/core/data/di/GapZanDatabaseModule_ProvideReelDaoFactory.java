/*
 * Supplies the ReelDao by resolving the GapZanDatabase and passing it to
 * GapZanDatabaseModule.provideReelDao, throwing if null comes back. Only the database provider is
 * stored, and it is queried again on every get().
 */
package tj.stud.gapzan.core.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.local.GapZanDatabase;
import tj.stud.gapzan.core.data.local.dao.ReelDao;

public final class GapZanDatabaseModule_ProvideReelDaoFactory implements Factory<ReelDao> {
  private final Provider<GapZanDatabase> dbProvider;

  public GapZanDatabaseModule_ProvideReelDaoFactory(Provider<GapZanDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public ReelDao get() {
    return provideReelDao(dbProvider.get());
  }

  public static GapZanDatabaseModule_ProvideReelDaoFactory create(
      Provider<GapZanDatabase> dbProvider) {
    return new GapZanDatabaseModule_ProvideReelDaoFactory(dbProvider);
  }

  public static ReelDao provideReelDao(GapZanDatabase db) {
    // A null from the module raises an exception here, so reel consumers never receive null.
    return Preconditions.checkNotNullFromProvides(GapZanDatabaseModule.INSTANCE.provideReelDao(db));
  }
}
