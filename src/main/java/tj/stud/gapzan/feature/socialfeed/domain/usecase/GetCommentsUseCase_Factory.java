/*
 * Creates GetCommentsUseCase instances for Dagger, each built around a FeedRepository taken from
 * the stored provider at the moment get() is called. Construction itself happens only in
 * newInstance.
 */
package tj.stud.gapzan.feature.socialfeed.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.socialfeed.domain.repository.FeedRepository;

public final class GetCommentsUseCase_Factory implements Factory<GetCommentsUseCase> {
  private final Provider<FeedRepository> feedRepositoryProvider;

  public GetCommentsUseCase_Factory(Provider<FeedRepository> feedRepositoryProvider) {
    this.feedRepositoryProvider = feedRepositoryProvider;
  }

  /**
   * No repository is kept between calls; each call goes back to the provider.
   */
  @Override
  public GetCommentsUseCase get() {
    return newInstance(feedRepositoryProvider.get());
  }

  public static GetCommentsUseCase_Factory create(
      Provider<FeedRepository> feedRepositoryProvider) {
    return new GetCommentsUseCase_Factory(feedRepositoryProvider);
  }

  public static GetCommentsUseCase newInstance(FeedRepository feedRepository) {
    return new GetCommentsUseCase(feedRepository);
  }
}
