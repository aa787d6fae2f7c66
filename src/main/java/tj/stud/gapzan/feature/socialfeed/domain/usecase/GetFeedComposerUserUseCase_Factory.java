/*
 * Supplies GetFeedComposerUserUseCase to Dagger. Unlike the other feed use case factories here, it
 * depends on a LocalSessionProvider and an AppUserDao rather than a FeedRepository. get() reads
 * both providers when called and passes them, session first, to newInstance, which calls the
 * constructor. create() builds the factory from the two providers.
 */
package tj.stud.gapzan.feature.socialfeed.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.local.dao.AppUserDao;
import tj.stud.gapzan.core.data.session.LocalSessionProvider;

public final class GetFeedComposerUserUseCase_Factory implements Factory<GetFeedComposerUserUseCase> {
  private final Provider<LocalSessionProvider> sessionProvider;

  private final Provider<AppUserDao> appUserDaoProvider;

  public GetFeedComposerUserUseCase_Factory(Provider<LocalSessionProvider> sessionProvider,
      Provider<AppUserDao> appUserDaoProvider) {
    this.sessionProvider = sessionProvider;
    this.appUserDaoProvider = appUserDaoProvider;
  }

  /**
   * Argument order must stay session provider, then DAO, to match newInstance.
   */
  @Override
  public GetFeedComposerUserUseCase get() {
    return newInstance(sessionProvider.get(), appUserDaoProvider.get());
  }

  public static GetFeedComposerUserUseCase_Factory create(
      Provider<LocalSessionProvider> sessionProvider, Provider<AppUserDao> appUserDaoProvider) {
    return new GetFeedComposerUserUseCase_Factory(sessionProvider, appUserDaoProvider);
  }

  public static GetFeedComposerUserUseCase newInstance(LocalSessionProvider sessionProvider,
      AppUserDao appUserDao) {
    return new GetFeedComposerUserUseCase(sessionProvider, appUserDao);
  }
}
