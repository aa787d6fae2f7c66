/*
 * Produces AddCommentUseCase instances for Dagger from a FeedRepository provider. The provider is
 * only read inside get(), which passes the repository to newInstance; create() builds the factory
 * itself.
 */
package tj.stud.gapzan.feature.socialfeed.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.socialfeed.domain.repository.FeedRepository;

public final class AddCommentUseCase_Factory implements Factory<AddCommentUseCase> {
  private final Provider<FeedRepository> feedRepositoryProvider;

  public AddCommentUseCase_Factory(Provider<FeedRepository> feedRepositoryProvider) {
    this.feedRepositoryProvider = feedRepositoryProvider;
  }

  /**
   * Reads the repository provider on each call rather than holding one repository.
   */
  @Override
  public AddCommentUseCase get() {
    return newInstance(feedRepositoryProvider.get());
  }

  public static AddCommentUseCase_Factory create(Provider<FeedRepository> feedRepositoryProvider) {
    return new AddCommentUseCase_Factory(feedRepositoryProvider);
  }

  public static AddCommentUseCase newInstance(FeedRepository feedRepository) {
    return new AddCommentUseCase(feedRepository);
  }
}
