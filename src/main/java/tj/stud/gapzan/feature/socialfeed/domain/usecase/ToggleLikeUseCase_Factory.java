/*
 * Creates ToggleLikeUseCase objects for Dagger from one FeedRepository provider, which is read
 * only when get() runs. newInstance does the actual construction for both get() and direct
 * callers.
 */
package tj.stud.gapzan.feature.socialfeed.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.socialfeed.domain.repository.FeedRepository;

public final class ToggleLikeUseCase_Factory implements Factory<ToggleLikeUseCase> {
  private final Provider<FeedRepository> feedRepositoryProvider;

  public ToggleLikeUseCase_Factory(Provider<FeedRepository> feedRepositoryProvider) {
    this.feedRepositoryProvider = feedRepositoryProvider;
  }

  /**
   * Each call returns a new use case built around whatever repository the provider gives.
   */
  @Override
  public ToggleLikeUseCase get() {
    return newInstance(feedRepositoryProvider.get());
  }

  public static ToggleLikeUseCase_Factory create(Provider<FeedRepository> feedRepositoryProvider) {
    return new ToggleLikeUseCase_Factory(feedRepositoryProvider);
  }

  public static ToggleLikeUseCase newInstance(FeedRepository feedRepository) {
    return new ToggleLikeUseCase(feedRepository);
  }
}
