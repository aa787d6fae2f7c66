/*
 * Supplies ToggleBookmarkUseCase to Dagger from a stored FeedRepository provider. get() resolves
 * the provider each time and passes the repository to newInstance, the only place here that calls
 * the constructor.
 */
package tj.stud.gapzan.feature.socialfeed.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.socialfeed.domain.repository.FeedRepository;

public final class ToggleBookmarkUseCase_Factory implements Factory<ToggleBookmarkUseCase> {
  private final Provider<FeedRepository> feedRepositoryProvider;

  public ToggleBookmarkUseCase_Factory(Provider<FeedRepository> feedRepositoryProvider) {
    this.feedRepositoryProvider = feedRepositoryProvider;
  }

  @Override
  public ToggleBookmarkUseCase get() {
    return newInstance(feedRepositoryProvider.get());
  }

  /**
   * Static way to create the factory itself from a provider rather than from a repository.
   */
  public static ToggleBookmarkUseCase_Factory create(
      Provider<FeedRepository> feedRepositoryProvider) {
    return new ToggleBookmarkUseCase_Factory(feedRepositoryProvider);
  }

  public static ToggleBookmarkUseCase newInstance(FeedRepository feedRepository) {
    return new ToggleBookmarkUseCase(feedRepository);
  }
}
