/*
 * Supplies the GapZanDatabase by passing an Android Context from its provider to
 * GapZanDatabaseModule.provideGapZanDatabase, rejecting a null result. Each DAO factory in this
 * package takes this database binding and resolves it before asking the module for its DAO.
 */
package tj.stud.gapzan.core.data.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.local.GapZanDatabase;

public final class GapZanDatabaseModule_ProvideGapZanDatabaseFactory implements Factory<GapZanDatabase> {
  private final Provider<Context> contextProvider;

  public GapZanDatabaseModule_ProvideGapZanDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GapZanDatabase get() {
    // This class keeps no instance, so each call reaches the module method again. Any reuse of one
    // database comes from how the binding is set up.
    return provideGapZanDatabase(contextProvider.get());
  }

  public static GapZanDatabaseModule_ProvideGapZanDatabaseFactory create(
      Provider<Context> contextProvider) {
    return new GapZanDatabaseModule_ProvideGapZanDatabaseFactory(contextProvider);
  }

  public static GapZanDatabase provideGapZanDatabase(Context context) {
    return Preconditions.checkNotNullFromProvides(GapZanDatabaseModule.INSTANCE.provideGapZanDatabase(context));
  }
}
