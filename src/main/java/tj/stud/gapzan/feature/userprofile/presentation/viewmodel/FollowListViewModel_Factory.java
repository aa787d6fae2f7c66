/*
 * Creates FollowListViewModel from an error formatter, a SavedStateHandle and the
 * FollowRepository. Each of these is taken from its provider only when get runs, and the
 * constructor just stores the providers.
 */
package tj.stud.gapzan.feature.userprofile.presentation.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.userprofile.domain.repository.FollowRepository;

public final class FollowListViewModel_Factory implements Factory<FollowListViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  /**
   * Taking the handle through a provider lets each view model receive the handle supplied for its
   * own creation rather than one fixed when the factory was built.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<FollowRepository> followRepositoryProvider;

  public FollowListViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<FollowRepository> followRepositoryProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.followRepositoryProvider = followRepositoryProvider;
  }

  @Override
  public FollowListViewModel get() {
    // All three providers are asked on every call, so the saved state handle comes from the
    // provider at that moment. Two get calls build two view models whose follow repository is
    // shared only if its provider returns one instance.
    return newInstance(errorFormatterProvider.get(), savedStateHandleProvider.get(), followRepositoryProvider.get());
  }

  public static FollowListViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<FollowRepository> followRepositoryProvider) {
    return new FollowListViewModel_Factory(errorFormatterProvider, savedStateHandleProvider, followRepositoryProvider);
  }

  /**
   * Arguments are passed positionally in the FollowListViewModel constructor's order. Callers that
   * already hold the three objects can build the view model here without any providers.
   */
  public static FollowListViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      SavedStateHandle savedStateHandle, FollowRepository followRepository) {
    return new FollowListViewModel(errorFormatter, savedStateHandle, followRepository);
  }
}
