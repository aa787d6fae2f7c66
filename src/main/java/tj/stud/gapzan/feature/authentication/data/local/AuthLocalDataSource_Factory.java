/*
 * Builds AuthLocalDataSource instances from four providers: the auth DAO, the local session, the
 * app-user DAO and the public-user data source. The constructor and create only store the
 * providers. get() resolves them and passes the values to newInstance, the one place the data
 * source's constructor is called, so every path shares one argument order.
 */
package tj.stud.gapzan.feature.authentication.data.local;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.local.dao.AppUserDao;
import tj.stud.gapzan.core.data.session.LocalSessionProvider;
import tj.stud.gapzan.core.data.users.PublicUserDataSource;
import tj.stud.gapzan.feature.authentication.data.local.dao.AuthDao;

public final class AuthLocalDataSource_Factory implements Factory<AuthLocalDataSource> {
  private final Provider<AuthDao> authDaoProvider;

  private final Provider<LocalSessionProvider> sessionProvider;

  private final Provider<AppUserDao> appUserDaoProvider;

  private final Provider<PublicUserDataSource> publicUserDataSourceProvider;

  public AuthLocalDataSource_Factory(Provider<AuthDao> authDaoProvider,
      Provider<LocalSessionProvider> sessionProvider, Provider<AppUserDao> appUserDaoProvider,
      Provider<PublicUserDataSource> publicUserDataSourceProvider) {
    this.authDaoProvider = authDaoProvider;
    this.sessionProvider = sessionProvider;
    this.appUserDaoProvider = appUserDaoProvider;
    this.publicUserDataSourceProvider = publicUserDataSourceProvider;
  }

  /**
   * Each call resolves all four providers afresh, left to right in argument order, and builds a
   * new AuthLocalDataSource. Whether the dependencies themselves are shared depends on what each
   * provider returns. A null provider shows up here as a NullPointerException, not when the
   * factory is built.
   */
  @Override
  public AuthLocalDataSource get() {
    return newInstance(authDaoProvider.get(), sessionProvider.get(), appUserDaoProvider.get(), publicUserDataSourceProvider.get());
  }

  public static AuthLocalDataSource_Factory create(Provider<AuthDao> authDaoProvider,
      Provider<LocalSessionProvider> sessionProvider, Provider<AppUserDao> appUserDaoProvider,
      Provider<PublicUserDataSource> publicUserDataSourceProvider) {
    return new AuthLocalDataSource_Factory(authDaoProvider, sessionProvider, appUserDaoProvider, publicUserDataSourceProvider);
  }

  public static AuthLocalDataSource newInstance(AuthDao authDao, LocalSessionProvider session,
      AppUserDao appUserDao, PublicUserDataSource publicUserDataSource) {
    return new AuthLocalDataSource(authDao, session, appUserDao, publicUserDataSource);
  }
}
