/*
 * Produces GetFeedPageUseCase objects for Dagger from one FeedRepository provider. The provider is
 * held from construction and resolved on each get() call, after which newInstance constructs the
 * use case.
 */
package tj.stud.gapzan.feature.socialfeed.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.socialfeed.domain.repository.FeedRepository;

public final class GetFeedPageUseCase_Factory implements Factory<GetFeedPageUseCase> {
  private final Provider<FeedRepository> feedRepositoryProvider;

  public GetFeedPageUseCase_Factory(Provider<FeedRepository> feedRepositoryProvider) {
    this.feedRepositoryProvider = feedRepositoryProvider;
  }

  @Override
  public GetFeedPageUseCase get() {
    return newInstance(feedRepositoryProvider.get());
  }

  public static GetFeedPageUseCase_Factory create(
      Provider<FeedRepository> feedRepositoryProvider) {
    return new GetFeedPageUseCase_Factory(feedRepositoryProvider);
  }

  /**
   * Lets code that already owns a FeedRepository build the use case without a Provider.
   */
  public static GetFeedPageUseCase newInstance(FeedRepository feedRepository) {
    return new GetFeedPageUseCase(feedRepository);
  }
}
