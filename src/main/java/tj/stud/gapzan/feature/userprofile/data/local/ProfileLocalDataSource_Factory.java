/*
 * Creates ProfileLocalDataSource objects, each wrapping an AppUserDao pulled from the held
 * provider.
 */
package tj.stud.gapzan.feature.userprofile.data.local;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.local.dao.AppUserDao;

public final class ProfileLocalDataSource_Factory implements Factory<ProfileLocalDataSource> {
  private final Provider<AppUserDao> appUserDaoProvider;

  public ProfileLocalDataSource_Factory(Provider<AppUserDao> appUserDaoProvider) {
    this.appUserDaoProvider = appUserDaoProvider;
  }

  @Override
  public ProfileLocalDataSource get() {
    // Each get call constructs a new data source and fetches the DAO at that moment, not when the
    // factory was built.
    return newInstance(appUserDaoProvider.get());
  }

  public static ProfileLocalDataSource_Factory create(Provider<AppUserDao> appUserDaoProvider) {
    return new ProfileLocalDataSource_Factory(appUserDaoProvider);
  }

  public static ProfileLocalDataSource newInstance(AppUserDao appUserDao) {
    return new ProfileLocalDataSource(appUserDao);
  }
}
