/*
 * Builds an AuthUserContext from a current-user-id source and the app-user DAO, both obtained from
 * Dagger providers. get() resolves the two dependencies in argument order and passes them to
 * newInstance, which calls the constructor. create() stores the providers only, so nothing is
 * resolved until get() runs.
 */
package tj.stud.gapzan.core.data.auth;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.local.dao.AppUserDao;
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider;

public final class AuthUserContext_Factory implements Factory<AuthUserContext> {
  private final Provider<CurrentUserIdProvider> currentUserIdProvider;

  private final Provider<AppUserDao> appUserDaoProvider;

  public AuthUserContext_Factory(Provider<CurrentUserIdProvider> currentUserIdProvider,
      Provider<AppUserDao> appUserDaoProvider) {
    this.currentUserIdProvider = currentUserIdProvider;
    this.appUserDaoProvider = appUserDaoProvider;
  }

  @Override
  public AuthUserContext get() {
    // The factory caches nothing, so each call constructs a new AuthUserContext from whatever the
    // providers return at that moment.
    return newInstance(currentUserIdProvider.get(), appUserDaoProvider.get());
  }

  public static AuthUserContext_Factory create(
      Provider<CurrentUserIdProvider> currentUserIdProvider,
      Provider<AppUserDao> appUserDaoProvider) {
    return new AuthUserContext_Factory(currentUserIdProvider, appUserDaoProvider);
  }

  public static AuthUserContext newInstance(CurrentUserIdProvider currentUserIdProvider,
      AppUserDao appUserDao) {
    return new AuthUserContext(currentUserIdProvider, appUserDao);
  }
}
