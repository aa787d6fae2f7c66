/*
 * Builds an InterestUsersViewModel for Dagger from four dependencies: an error formatter, a
 * SavedStateHandle, the interest repository and the realtime service. Each is held as a Provider,
 * and get resolves them in constructor order before passing them to newInstance. create and the
 * constructor only store the providers.
 */
package tj.stud.gapzan.feature.search.presentation.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService;
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.search.domain.repository.InterestRepository;

public final class InterestUsersViewModel_Factory implements Factory<InterestUsersViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  /**
   * This provider is resolved on every get call, so each new ViewModel receives whatever handle
   * the provider yields at that moment, not one captured when the factory was created.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<InterestRepository> interestRepositoryProvider;

  /**
   * The realtime service is only passed through; this factory starts nothing on it.
   */
  private final Provider<GapZanRealtimeService> realtimeServiceProvider;

  public InterestUsersViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<InterestRepository> interestRepositoryProvider,
      Provider<GapZanRealtimeService> realtimeServiceProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.interestRepositoryProvider = interestRepositoryProvider;
    this.realtimeServiceProvider = realtimeServiceProvider;
  }

  @Override
  public InterestUsersViewModel get() {
    // The argument order is errorFormatter, savedStateHandle, interestRepository, realtimeService.
    // It must match newInstance, which in turn matches the ViewModel constructor.
    return newInstance(errorFormatterProvider.get(), savedStateHandleProvider.get(), interestRepositoryProvider.get(), realtimeServiceProvider.get());
  }

  public static InterestUsersViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<InterestRepository> interestRepositoryProvider,
      Provider<GapZanRealtimeService> realtimeServiceProvider) {
    return new InterestUsersViewModel_Factory(errorFormatterProvider, savedStateHandleProvider, interestRepositoryProvider, realtimeServiceProvider);
  }

  public static InterestUsersViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      SavedStateHandle savedStateHandle, InterestRepository interestRepository,
      GapZanRealtimeService realtimeService) {
    return new InterestUsersViewModel(errorFormatter, savedStateHandle, interestRepository, realtimeService);
  }
}
