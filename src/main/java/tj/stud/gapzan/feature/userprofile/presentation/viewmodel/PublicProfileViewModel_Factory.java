/*
 * Creates PublicProfileViewModel from five dependencies: an error formatter, a SavedStateHandle,
 * the user-profile use case, the follow repository and the signed-in user context. The constructor
 * and create store the providers without resolving them. get asks each one and forwards the
 * results to newInstance, the only caller of the view model constructor, so newInstance's argument
 * order has to match that constructor exactly.
 */
package tj.stud.gapzan.feature.userprofile.presentation.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.auth.AuthUserContext;
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.userprofile.domain.repository.FollowRepository;
import tj.stud.gapzan.feature.userprofile.domain.usecase.GetUserProfileUseCase;

public final class PublicProfileViewModel_Factory implements Factory<PublicProfileViewModel> {
  /**
   * Each field keeps a Provider so that no dependency is looked up until a view model is actually
   * built.
   */
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<GetUserProfileUseCase> getUserProfileUseCaseProvider;

  private final Provider<FollowRepository> followRepositoryProvider;

  /**
   * The auth user context comes in beside the follow repository, giving the view model both who is
   * signed in and access to follow data.
   */
  private final Provider<AuthUserContext> authUserContextProvider;

  public PublicProfileViewModel_Factory(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetUserProfileUseCase> getUserProfileUseCaseProvider,
      Provider<FollowRepository> followRepositoryProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.getUserProfileUseCaseProvider = getUserProfileUseCaseProvider;
    this.followRepositoryProvider = followRepositoryProvider;
    this.authUserContextProvider = authUserContextProvider;
  }

  @Override
  public PublicProfileViewModel get() {
    // All five providers are resolved fresh on every call. With GetUserProfileUseCase_Factory,
    // each view model gets its own use case, while the repository and auth context are shared only
    // if their providers return one instance. The saved state handle is whatever its provider
    // returns at that moment.
    return newInstance(errorFormatterProvider.get(), savedStateHandleProvider.get(), getUserProfileUseCaseProvider.get(), followRepositoryProvider.get(), authUserContextProvider.get());
  }

  public static PublicProfileViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetUserProfileUseCase> getUserProfileUseCaseProvider,
      Provider<FollowRepository> followRepositoryProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    // Static equivalent of the constructor. Values are forwarded positionally, so this list must
    // follow the field order.
    return new PublicProfileViewModel_Factory(errorFormatterProvider, savedStateHandleProvider, getUserProfileUseCaseProvider, followRepositoryProvider, authUserContextProvider);
  }

  public static PublicProfileViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      SavedStateHandle savedStateHandle, GetUserProfileUseCase getUserProfileUseCase,
      FollowRepository followRepository, AuthUserContext authUserContext) {
    // All five parameter types differ, so swapped arguments fail to compile. Adding or reordering
    // a PublicProfileViewModel constructor parameter still means editing this method, get, create
    // and the constructor together.
    return new PublicProfileViewModel(errorFormatter, savedStateHandle, getUserProfileUseCase, followRepository, authUserContext);
  }
}
