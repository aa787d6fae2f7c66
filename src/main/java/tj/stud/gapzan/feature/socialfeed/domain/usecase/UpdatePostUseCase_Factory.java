/*
 * Produces UpdatePostUseCase instances for Dagger by reading a FeedRepository provider in get()
 * and handing the result to newInstance, the single constructor call site.
 */
package tj.stud.gapzan.feature.socialfeed.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.socialfeed.domain.repository.FeedRepository;

public final class UpdatePostUseCase_Factory implements Factory<UpdatePostUseCase> {
  private final Provider<FeedRepository> feedRepositoryProvider;

  public UpdatePostUseCase_Factory(Provider<FeedRepository> feedRepositoryProvider) {
    this.feedRepositoryProvider = feedRepositoryProvider;
  }

  @Override
  public UpdatePostUseCase get() {
    return newInstance(feedRepositoryProvider.get());
  }

  /**
   * Wraps the provider in a factory without resolving it; resolution waits for get().
   */
  public static UpdatePostUseCase_Factory create(Provider<FeedRepository> feedRepositoryProvider) {
    return new UpdatePostUseCase_Factory(feedRepositoryProvider);
  }

  public static UpdatePostUseCase newInstance(FeedRepository feedRepository) {
    return new UpdatePostUseCase(feedRepository);
  }
}
