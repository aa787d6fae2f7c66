/*
 * Builds a SearchLocalDataSource for Dagger. It holds one Provider for the AppUserDao and one for
 * the LocalSessionProvider. The static create method only wraps the two providers and looks
 * nothing up. get resolves both and passes them to newInstance, which calls the constructor
 * directly with objects already in hand.
 */
package tj.stud.gapzan.feature.search.data.local;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.local.dao.AppUserDao;
import tj.stud.gapzan.core.data.session.LocalSessionProvider;

public final class SearchLocalDataSource_Factory implements Factory<SearchLocalDataSource> {
  private final Provider<AppUserDao> appUserDaoProvider;

  private final Provider<LocalSessionProvider> sessionProvider;

  public SearchLocalDataSource_Factory(Provider<AppUserDao> appUserDaoProvider,
      Provider<LocalSessionProvider> sessionProvider) {
    this.appUserDaoProvider = appUserDaoProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public SearchLocalDataSource get() {
    // Each call asks both providers again and builds a new data source, so whether the DAO or
    // session is shared depends on the providers, not on this factory.
    return newInstance(appUserDaoProvider.get(), sessionProvider.get());
  }

  public static SearchLocalDataSource_Factory create(Provider<AppUserDao> appUserDaoProvider,
      Provider<LocalSessionProvider> sessionProvider) {
    return new SearchLocalDataSource_Factory(appUserDaoProvider, sessionProvider);
  }

  public static SearchLocalDataSource newInstance(AppUserDao appUserDao,
      LocalSessionProvider session) {
    return new SearchLocalDataSource(appUserDao, session);
  }
}
