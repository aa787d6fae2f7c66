/*
 * Builds FeedViewModel objects from seven dependencies: an error formatter, use cases for feed
 * pages, the composer user, like and bookmark toggles and post deletion, plus a
 * QuickFollowCoordinator. The constructor stores one Provider per dependency. get() resolves them
 * all on each call and passes the results in constructor order to newInstance, which invokes the
 * FeedViewModel constructor. create() wraps the providers statically. No view model is kept, so
 * two get() calls give two separate view models. They share a dependency only if its provider
 * hands back the same object.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.follow.QuickFollowCoordinator;
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.socialfeed.domain.usecase.DeletePostUseCase;
import tj.stud.gapzan.feature.socialfeed.domain.usecase.GetFeedComposerUserUseCase;
import tj.stud.gapzan.feature.socialfeed.domain.usecase.GetFeedPageUseCase;
import tj.stud.gapzan.feature.socialfeed.domain.usecase.ToggleBookmarkUseCase;
import tj.stud.gapzan.feature.socialfeed.domain.usecase.ToggleLikeUseCase;

public final class FeedViewModel_Factory implements Factory<FeedViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<GetFeedPageUseCase> getFeedPageUseCaseProvider;

  private final Provider<GetFeedComposerUserUseCase> getFeedComposerUserUseCaseProvider;

  private final Provider<ToggleLikeUseCase> toggleLikeUseCaseProvider;

  private final Provider<ToggleBookmarkUseCase> toggleBookmarkUseCaseProvider;

  private final Provider<DeletePostUseCase> deletePostUseCaseProvider;

  /**
   * This provider is held like the use-case providers. Whether view models share one coordinator
   * depends on the binding behind it, not on this factory.
   */
  private final Provider<QuickFollowCoordinator> quickFollowCoordinatorProvider;

  public FeedViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<GetFeedPageUseCase> getFeedPageUseCaseProvider,
      Provider<GetFeedComposerUserUseCase> getFeedComposerUserUseCaseProvider,
      Provider<ToggleLikeUseCase> toggleLikeUseCaseProvider,
      Provider<ToggleBookmarkUseCase> toggleBookmarkUseCaseProvider,
      Provider<DeletePostUseCase> deletePostUseCaseProvider,
      Provider<QuickFollowCoordinator> quickFollowCoordinatorProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.getFeedPageUseCaseProvider = getFeedPageUseCaseProvider;
    this.getFeedComposerUserUseCaseProvider = getFeedComposerUserUseCaseProvider;
    this.toggleLikeUseCaseProvider = toggleLikeUseCaseProvider;
    this.toggleBookmarkUseCaseProvider = toggleBookmarkUseCaseProvider;
    this.deletePostUseCaseProvider = deletePostUseCaseProvider;
    this.quickFollowCoordinatorProvider = quickFollowCoordinatorProvider;
  }

  @Override
  public FeedViewModel get() {
    // All seven providers are called left to right before the constructor runs. If, say, the
    // fourth throws, the first three values are discarded and no view model is returned.
    return newInstance(errorFormatterProvider.get(), getFeedPageUseCaseProvider.get(), getFeedComposerUserUseCaseProvider.get(), toggleLikeUseCaseProvider.get(), toggleBookmarkUseCaseProvider.get(), deletePostUseCaseProvider.get(), quickFollowCoordinatorProvider.get());
  }

  public static FeedViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<GetFeedPageUseCase> getFeedPageUseCaseProvider,
      Provider<GetFeedComposerUserUseCase> getFeedComposerUserUseCaseProvider,
      Provider<ToggleLikeUseCase> toggleLikeUseCaseProvider,
      Provider<ToggleBookmarkUseCase> toggleBookmarkUseCaseProvider,
      Provider<DeletePostUseCase> deletePostUseCaseProvider,
      Provider<QuickFollowCoordinator> quickFollowCoordinatorProvider) {
    return new FeedViewModel_Factory(errorFormatterProvider, getFeedPageUseCaseProvider, getFeedComposerUserUseCaseProvider, toggleLikeUseCaseProvider, toggleBookmarkUseCaseProvider, deletePostUseCaseProvider, quickFollowCoordinatorProvider);
  }

  /**
   * Lets callers that hold resolved objects skip providers entirely. The seven parameters map
   * one-to-one to the FeedViewModel constructor.
   */
  public static FeedViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      GetFeedPageUseCase getFeedPageUseCase, GetFeedComposerUserUseCase getFeedComposerUserUseCase,
      ToggleLikeUseCase toggleLikeUseCase, ToggleBookmarkUseCase toggleBookmarkUseCase,
      DeletePostUseCase deletePostUseCase, QuickFollowCoordinator quickFollowCoordinator) {
    return new FeedViewModel(errorFormatter, getFeedPageUseCase, getFeedComposerUserUseCase, toggleLikeUseCase, toggleBookmarkUseCase, deletePostUseCase, quickFollowCoordinator);
  }
}
