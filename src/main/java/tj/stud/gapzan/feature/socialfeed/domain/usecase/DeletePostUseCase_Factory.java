/*
 * Builds DeletePostUseCase for Dagger from a FeedRepository provider that is stored at
 * construction and read only when get() runs. Both get() and direct callers reach the constructor
 * through newInstance.
 */
package tj.stud.gapzan.feature.socialfeed.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.socialfeed.domain.repository.FeedRepository;

public final class DeletePostUseCase_Factory implements Factory<DeletePostUseCase> {
  private final Provider<FeedRepository> feedRepositoryProvider;

  public DeletePostUseCase_Factory(Provider<FeedRepository> feedRepositoryProvider) {
    this.feedRepositoryProvider = feedRepositoryProvider;
  }

  @Override
  public DeletePostUseCase get() {
    return newInstance(feedRepositoryProvider.get());
  }

  /**
   * Static entry for wiring this factory from a provider without calling the constructor directly.
   */
  public static DeletePostUseCase_Factory create(Provider<FeedRepository> feedRepositoryProvider) {
    return new DeletePostUseCase_Factory(feedRepositoryProvider);
  }

  public static DeletePostUseCase newInstance(FeedRepository feedRepository) {
    return new DeletePostUseCase(feedRepository);
  }
}
