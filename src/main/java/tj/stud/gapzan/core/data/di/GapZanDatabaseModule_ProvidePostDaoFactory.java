/*
 * Supplies the PostDao by resolving the GapZanDatabase and asking
 * GapZanDatabaseModule.providePostDao for it, with null rejected. The factory holds only the
 * database provider and resolves it on each get().
 */
package tj.stud.gapzan.core.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.local.GapZanDatabase;
import tj.stud.gapzan.core.data.local.dao.PostDao;

public final class GapZanDatabaseModule_ProvidePostDaoFactory implements Factory<PostDao> {
  private final Provider<GapZanDatabase> dbProvider;

  public GapZanDatabaseModule_ProvidePostDaoFactory(Provider<GapZanDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public PostDao get() {
    return providePostDao(dbProvider.get());
  }

  public static GapZanDatabaseModule_ProvidePostDaoFactory create(
      Provider<GapZanDatabase> dbProvider) {
    return new GapZanDatabaseModule_ProvidePostDaoFactory(dbProvider);
  }

  public static PostDao providePostDao(GapZanDatabase db) {
    // The null check here makes a missing post DAO fail during provision.
    return Preconditions.checkNotNullFromProvides(GapZanDatabaseModule.INSTANCE.providePostDao(db));
  }
}
