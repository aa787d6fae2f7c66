/*
 * Builds UploadPostImageUseCase for Dagger from a FeedRepository provider that is stored at
 * construction and only resolved when get() is called. newInstance performs the construction.
 */
package tj.stud.gapzan.feature.socialfeed.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.socialfeed.domain.repository.FeedRepository;

public final class UploadPostImageUseCase_Factory implements Factory<UploadPostImageUseCase> {
  private final Provider<FeedRepository> feedRepositoryProvider;

  public UploadPostImageUseCase_Factory(Provider<FeedRepository> feedRepositoryProvider) {
    this.feedRepositoryProvider = feedRepositoryProvider;
  }

  @Override
  public UploadPostImageUseCase get() {
    return newInstance(feedRepositoryProvider.get());
  }

  public static UploadPostImageUseCase_Factory create(
      Provider<FeedRepository> feedRepositoryProvider) {
    return new UploadPostImageUseCase_Factory(feedRepositoryProvider);
  }

  /**
   * Direct construction path shared by get() and by callers that already have a FeedRepository.
   */
  public static UploadPostImageUseCase newInstance(FeedRepository feedRepository) {
    return new UploadPostImageUseCase(feedRepository);
  }
}
