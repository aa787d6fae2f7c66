/*
 * Builds ScienceRatingContributor objects for Dagger from providers of three local DAOs, for
 * users, reels and posts. The constructor or create() stores the providers. get() resolves them,
 * and newInstance() passes the DAOs to the constructor.
 */
package tj.stud.gapzan.core.data.rating;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.local.dao.AppUserDao;
import tj.stud.gapzan.core.data.local.dao.PostDao;
import tj.stud.gapzan.core.data.local.dao.ReelDao;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class ScienceRatingContributor_Factory implements Factory<ScienceRatingContributor> {
  private final Provider<AppUserDao> appUserDaoProvider;

  private final Provider<ReelDao> reelDaoProvider;

  private final Provider<PostDao> postDaoProvider;

  public ScienceRatingContributor_Factory(Provider<AppUserDao> appUserDaoProvider,
      Provider<ReelDao> reelDaoProvider, Provider<PostDao> postDaoProvider) {
    this.appUserDaoProvider = appUserDaoProvider;
    this.reelDaoProvider = reelDaoProvider;
    this.postDaoProvider = postDaoProvider;
  }

  @Override
  public ScienceRatingContributor get() {
    // Arguments are evaluated left to right: the user DAO first, then the reel DAO, then the post
    // DAO. If one provider throws, the later ones are not asked and no contributor is built.
    return newInstance(appUserDaoProvider.get(), reelDaoProvider.get(), postDaoProvider.get());
  }

  public static ScienceRatingContributor_Factory create(Provider<AppUserDao> appUserDaoProvider,
      Provider<ReelDao> reelDaoProvider, Provider<PostDao> postDaoProvider) {
    return new ScienceRatingContributor_Factory(appUserDaoProvider, reelDaoProvider, postDaoProvider);
  }

  // The parameter order is user, reel, post, matching the constructor.
  public static ScienceRatingContributor newInstance(AppUserDao appUserDao, ReelDao reelDao,
      PostDao postDao) {
    return new ScienceRatingContributor(appUserDao, reelDao, postDao);
  }
}
