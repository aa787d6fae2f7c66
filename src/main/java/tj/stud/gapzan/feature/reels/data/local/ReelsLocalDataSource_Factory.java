/*
 * Builds ReelsLocalDataSource objects for dependency injection from four inputs: the local
 * session, the app-user DAO, the reel DAO and the science-rating contributor. The factory stores
 * one provider per input, create() wraps them in a new factory, and get() resolves all four and
 * passes them to newInstance. No value is cached, so each get() builds a new data source from
 * whatever the providers return at that moment.
 */
package tj.stud.gapzan.feature.reels.data.local;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.local.dao.AppUserDao;
import tj.stud.gapzan.core.data.local.dao.ReelDao;
import tj.stud.gapzan.core.data.rating.ScienceRatingContributor;
import tj.stud.gapzan.core.data.session.LocalSessionProvider;

@SuppressWarnings({
  "unchecked",
  "rawtypes",
  "KotlinInternal",
  "KotlinInternalInJava",
  "cast"
})
public final class ReelsLocalDataSource_Factory implements Factory<ReelsLocalDataSource> {
  // Provider fields are final and set once in the constructor; the factory never replaces them.
  private final Provider<LocalSessionProvider> sessionProvider;

  private final Provider<AppUserDao> appUserDaoProvider;

  private final Provider<ReelDao> reelDaoProvider;

  private final Provider<ScienceRatingContributor> scienceRatingContributorProvider;

  public ReelsLocalDataSource_Factory(Provider<LocalSessionProvider> sessionProvider,
      Provider<AppUserDao> appUserDaoProvider, Provider<ReelDao> reelDaoProvider,
      Provider<ScienceRatingContributor> scienceRatingContributorProvider) {
    this.sessionProvider = sessionProvider;
    this.appUserDaoProvider = appUserDaoProvider;
    this.reelDaoProvider = reelDaoProvider;
    this.scienceRatingContributorProvider = scienceRatingContributorProvider;
  }

  @Override
  public ReelsLocalDataSource get() {
    // The four providers are resolved left to right in the constructor's parameter order. Changing
    // the ReelsLocalDataSource constructor's parameter order means changing this line, newInstance
    // and create together.
    return newInstance(sessionProvider.get(), appUserDaoProvider.get(), reelDaoProvider.get(), scienceRatingContributorProvider.get());
  }

  public static ReelsLocalDataSource_Factory create(
      Provider<LocalSessionProvider> sessionProvider, Provider<AppUserDao> appUserDaoProvider,
      Provider<ReelDao> reelDaoProvider,
      Provider<ScienceRatingContributor> scienceRatingContributorProvider) {
    return new ReelsLocalDataSource_Factory(sessionProvider, appUserDaoProvider, reelDaoProvider, scienceRatingContributorProvider);
  }

  // Static entry for callers that already hold the four objects. It skips the providers entirely
  // and just calls the constructor.
  public static ReelsLocalDataSource newInstance(LocalSessionProvider session,
      AppUserDao appUserDao, ReelDao reelDao, ScienceRatingContributor 
      scienceRatingContributor) {
    return new ReelsLocalDataSource(session, appUserDao, reelDao, scienceRatingContributor);
  }
}
