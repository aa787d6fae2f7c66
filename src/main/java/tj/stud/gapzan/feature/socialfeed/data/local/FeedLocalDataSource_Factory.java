/*
 * Builds FeedLocalDataSource objects for Dagger from four providers: a session provider, the app
 * user and post DAOs, and a science rating contributor. The constructor only stores the providers,
 * and they are asked for values only when get() runs. get() then passes the four objects to
 * newInstance in constructor order. The static create method wraps providers in a factory, while
 * newInstance lets callers that already hold the four objects skip providers entirely.
 */
package tj.stud.gapzan.feature.socialfeed.data.local;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.local.dao.AppUserDao;
import tj.stud.gapzan.core.data.local.dao.PostDao;
import tj.stud.gapzan.core.data.rating.ScienceRatingContributor;
import tj.stud.gapzan.core.data.session.LocalSessionProvider;

public final class FeedLocalDataSource_Factory implements Factory<FeedLocalDataSource> {
  private final Provider<LocalSessionProvider> sessionProvider;

  private final Provider<AppUserDao> appUserDaoProvider;

  private final Provider<PostDao> postDaoProvider;

  private final Provider<ScienceRatingContributor> scienceRatingContributorProvider;

  public FeedLocalDataSource_Factory(Provider<LocalSessionProvider> sessionProvider,
      Provider<AppUserDao> appUserDaoProvider, Provider<PostDao> postDaoProvider,
      Provider<ScienceRatingContributor> scienceRatingContributorProvider) {
    this.sessionProvider = sessionProvider;
    this.appUserDaoProvider = appUserDaoProvider;
    this.postDaoProvider = postDaoProvider;
    this.scienceRatingContributorProvider = scienceRatingContributorProvider;
  }

  /**
   * The providers are read on every call, so whether two results share dependencies depends on how
   * each provider is bound, not on this factory.
   */
  @Override
  public FeedLocalDataSource get() {
    return newInstance(sessionProvider.get(), appUserDaoProvider.get(), postDaoProvider.get(), scienceRatingContributorProvider.get());
  }

  public static FeedLocalDataSource_Factory create(
      Provider<LocalSessionProvider> sessionProvider, Provider<AppUserDao> appUserDaoProvider,
      Provider<PostDao> postDaoProvider,
      Provider<ScienceRatingContributor> scienceRatingContributorProvider) {
    return new FeedLocalDataSource_Factory(sessionProvider, appUserDaoProvider, postDaoProvider, scienceRatingContributorProvider);
  }

  public static FeedLocalDataSource newInstance(LocalSessionProvider sessionProvider,
      AppUserDao appUserDao, PostDao postDao, ScienceRatingContributor scienceRatingContributor) {
    return new FeedLocalDataSource(sessionProvider, appUserDao, postDao, scienceRatingContributor);
  }
}
