/*
 * Supplies the AuthDao binding by getting an AuthDatabase from its provider and asking
 * AuthModule.Companion.provideAuthDao for that database's DAO.
 */
package tj.stud.gapzan.feature.authentication.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.authentication.data.local.AuthDatabase;
import tj.stud.gapzan.feature.authentication.data.local.dao.AuthDao;

public final class AuthModule_Companion_ProvideAuthDaoFactory implements Factory<AuthDao> {
  private final Provider<AuthDatabase> databaseProvider;

  public AuthModule_Companion_ProvideAuthDaoFactory(Provider<AuthDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public AuthDao get() {
    return provideAuthDao(databaseProvider.get());
  }

  public static AuthModule_Companion_ProvideAuthDaoFactory create(
      Provider<AuthDatabase> databaseProvider) {
    return new AuthModule_Companion_ProvideAuthDaoFactory(databaseProvider);
  }

  /**
   * checkNotNullFromProvides throws if the module method returns null, so a null DAO fails at this
   * point instead of being injected into a consumer.
   */
  public static AuthDao provideAuthDao(AuthDatabase database) {
    return Preconditions.checkNotNullFromProvides(AuthModule.Companion.provideAuthDao(database));
  }
}
