/*
 * Supplies CreatePostUseCase objects to Dagger, wrapping a single FeedRepository provider. get()
 * resolves that provider at call time and hands the repository to newInstance, the one call site
 * of the constructor.
 */
package tj.stud.gapzan.feature.socialfeed.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.socialfeed.domain.repository.FeedRepository;

public final class CreatePostUseCase_Factory implements Factory<CreatePostUseCase> {
  private final Provider<FeedRepository> feedRepositoryProvider;

  public CreatePostUseCase_Factory(Provider<FeedRepository> feedRepositoryProvider) {
    this.feedRepositoryProvider = feedRepositoryProvider;
  }

  @Override
  public CreatePostUseCase get() {
    return newInstance(feedRepositoryProvider.get());
  }

  public static CreatePostUseCase_Factory create(Provider<FeedRepository> feedRepositoryProvider) {
    return new CreatePostUseCase_Factory(feedRepositoryProvider);
  }

  /**
   * Callers that already hold a repository can build the use case here without a Provider.
   */
  public static CreatePostUseCase newInstance(FeedRepository feedRepository) {
    return new CreatePostUseCase(feedRepository);
  }
}
