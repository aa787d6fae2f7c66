/*
 * Supplies PageDetailViewModel instances to Dagger from five providers: the error formatter, a
 * SavedStateHandle, and the use cases for loading, following and unfollowing a page. The
 * constructor or create only stores the providers. Each get resolves all five, in
 * constructor-argument order, and newInstance passes them straight to the view-model constructor.
 */
package tj.stud.gapzan.feature.pages.presentation.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.pages.domain.usecase.FollowPageUseCase;
import tj.stud.gapzan.feature.pages.domain.usecase.GetPageUseCase;
import tj.stud.gapzan.feature.pages.domain.usecase.UnfollowPageUseCase;

public final class PageDetailViewModel_Factory implements Factory<PageDetailViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  /**
   * The SavedStateHandle comes through a provider like the other dependencies, so each view model
   * receives whatever handle the provider returns for that request rather than one fixed at
   * factory creation.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<GetPageUseCase> getPageUseCaseProvider;

  private final Provider<FollowPageUseCase> followPageUseCaseProvider;

  private final Provider<UnfollowPageUseCase> unfollowPageUseCaseProvider;

  public PageDetailViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetPageUseCase> getPageUseCaseProvider,
      Provider<FollowPageUseCase> followPageUseCaseProvider,
      Provider<UnfollowPageUseCase> unfollowPageUseCaseProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.getPageUseCaseProvider = getPageUseCaseProvider;
    this.followPageUseCaseProvider = followPageUseCaseProvider;
    this.unfollowPageUseCaseProvider = unfollowPageUseCaseProvider;
  }

  @Override
  public PageDetailViewModel get() {
    // A new view model is built on every call, and none of the providers is resolved before this
    // point. If a provider fails while being resolved, no view model is created.
    return newInstance(errorFormatterProvider.get(), savedStateHandleProvider.get(), getPageUseCaseProvider.get(), followPageUseCaseProvider.get(), unfollowPageUseCaseProvider.get());
  }

  public static PageDetailViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetPageUseCase> getPageUseCaseProvider,
      Provider<FollowPageUseCase> followPageUseCaseProvider,
      Provider<UnfollowPageUseCase> unfollowPageUseCaseProvider) {
    // This only wraps the five providers, with the same result as calling the public constructor
    // with them in the same order.
    return new PageDetailViewModel_Factory(errorFormatterProvider, savedStateHandleProvider, getPageUseCaseProvider, followPageUseCaseProvider, unfollowPageUseCaseProvider);
  }

  /**
   * This is static, so the view model can be built from concrete objects without providers. The
   * parameter order must match the PageDetailViewModel constructor, because the call passes the
   * arguments by position.
   */
  public static PageDetailViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      SavedStateHandle savedStateHandle, GetPageUseCase getPageUseCase,
      FollowPageUseCase followPageUseCase, UnfollowPageUseCase unfollowPageUseCase) {
    return new PageDetailViewModel(errorFormatter, savedStateHandle, getPageUseCase, followPageUseCase, unfollowPageUseCase);
  }
}
