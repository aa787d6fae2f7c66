package tj.stud.gapzan.core.data.users;

import com.galsadex.sdk.GalsaDex;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.local.dao.AppUserDao;

/**
 * Dagger factory for PublicProfileRepairDataSource. It combines GalsaDex, the public user data
 * source and the local user DAO, all fetched lazily.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class PublicProfileRepairDataSource_Factory implements Factory<PublicProfileRepairDataSource> {
  private final Provider<GalsaDex> galsaDexProvider;

  private final Provider<PublicUserDataSource> publicUserDataSourceProvider;

  private final Provider<AppUserDao> appUserDaoProvider;

  public PublicProfileRepairDataSource_Factory(Provider<GalsaDex> galsaDexProvider,
      Provider<PublicUserDataSource> publicUserDataSourceProvider,
      Provider<AppUserDao> appUserDaoProvider) {
    this.galsaDexProvider = galsaDexProvider;
    this.publicUserDataSourceProvider = publicUserDataSourceProvider;
    this.appUserDaoProvider = appUserDaoProvider;
  }

  @Override
  public PublicProfileRepairDataSource get() {
    // Arguments resolve left to right: GalsaDex, then PublicUserDataSource, then AppUserDao. A
    // throwing provider stops the ones after it.
    return newInstance(galsaDexProvider.get(), publicUserDataSourceProvider.get(), appUserDaoProvider.get());
  }

  public static PublicProfileRepairDataSource_Factory create(
      Provider<GalsaDex> galsaDexProvider,
      Provider<PublicUserDataSource> publicUserDataSourceProvider,
      Provider<AppUserDao> appUserDaoProvider) {
    return new PublicProfileRepairDataSource_Factory(galsaDexProvider, publicUserDataSourceProvider, appUserDaoProvider);
  }

  // The order must match the constructor. The three types are distinct, so a mismatch fails at
  // compile time.
  public static PublicProfileRepairDataSource newInstance(GalsaDex galsaDex,
      PublicUserDataSource publicUserDataSource, AppUserDao appUserDao) {
    return new PublicProfileRepairDataSource(galsaDex, publicUserDataSource, appUserDao);
  }
}
