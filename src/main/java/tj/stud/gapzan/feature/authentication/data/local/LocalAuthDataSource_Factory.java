/*
 * Builds LocalAuthDataSource from the app-user DAO, the local session and an AuthLocalDataSource,
 * so building one also pulls in whatever the AuthLocalDataSource provider yields. get() resolves
 * the three providers in declaration order and hands the values to newInstance; create is an
 * alternative to calling the constructor.
 */
package tj.stud.gapzan.feature.authentication.data.local;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.local.dao.AppUserDao;
import tj.stud.gapzan.core.data.session.LocalSessionProvider;

public final class LocalAuthDataSource_Factory implements Factory<LocalAuthDataSource> {
  private final Provider<AppUserDao> appUserDaoProvider;

  private final Provider<LocalSessionProvider> sessionProvider;

  private final Provider<AuthLocalDataSource> authLocalDataSourceProvider;

  public LocalAuthDataSource_Factory(Provider<AppUserDao> appUserDaoProvider,
      Provider<LocalSessionProvider> sessionProvider,
      Provider<AuthLocalDataSource> authLocalDataSourceProvider) {
    this.appUserDaoProvider = appUserDaoProvider;
    this.sessionProvider = sessionProvider;
    this.authLocalDataSourceProvider = authLocalDataSourceProvider;
  }

  @Override
  public LocalAuthDataSource get() {
    return newInstance(appUserDaoProvider.get(), sessionProvider.get(), authLocalDataSourceProvider.get());
  }

  public static LocalAuthDataSource_Factory create(Provider<AppUserDao> appUserDaoProvider,
      Provider<LocalSessionProvider> sessionProvider,
      Provider<AuthLocalDataSource> authLocalDataSourceProvider) {
    return new LocalAuthDataSource_Factory(appUserDaoProvider, sessionProvider, authLocalDataSourceProvider);
  }

  /**
   * Takes values that are already resolved, so callers that hold them can skip the providers.
   * Every parameter has a distinct type, so passing them in the wrong order fails to compile
   * instead of miswiring.
   */
  public static LocalAuthDataSource newInstance(AppUserDao appUserDao,
      LocalSessionProvider session, AuthLocalDataSource authLocalDataSource) {
    return new LocalAuthDataSource(appUserDao, session, authLocalDataSource);
  }
}
