/*
 * Builds GetPostUseCase instances for Dagger around a FeedRepository provider, resolving it inside
 * get() and leaving construction to newInstance. create() makes the factory from the provider.
 */
package tj.stud.gapzan.feature.socialfeed.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.socialfeed.domain.repository.FeedRepository;

public final class GetPostUseCase_Factory implements Factory<GetPostUseCase> {
  private final Provider<FeedRepository> feedRepositoryProvider;

  public GetPostUseCase_Factory(Provider<FeedRepository> feedRepositoryProvider) {
    this.feedRepositoryProvider = feedRepositoryProvider;
  }

  /**
   * The repository is fetched again on every call, so this factory holds no use case state.
   */
  @Override
  public GetPostUseCase get() {
    return newInstance(feedRepositoryProvider.get());
  }

  public static GetPostUseCase_Factory create(Provider<FeedRepository> feedRepositoryProvider) {
    return new GetPostUseCase_Factory(feedRepositoryProvider);
  }

  public static GetPostUseCase newInstance(FeedRepository feedRepository) {
    return new GetPostUseCase(feedRepository);
  }
}
