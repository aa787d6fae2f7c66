/*
 * Creates ProfileViewModel from an error formatter, the current-profile use case and a sign-out
 * use case from the authentication feature. The constructor and create only keep the providers.
 * get resolves all three and passes them through newInstance, which alone calls the view model
 * constructor.
 */
package tj.stud.gapzan.feature.userprofile.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.authentication.domain.usecase.SignOutUseCase;
import tj.stud.gapzan.feature.userprofile.domain.usecase.GetCurrentProfileUseCase;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<GetCurrentProfileUseCase> getCurrentProfileUseCaseProvider;

  /**
   * The sign-out dependency comes from the authentication feature's use case, so this factory
   * depends on that feature's bindings being present in the graph.
   */
  private final Provider<SignOutUseCase> signOutUseCaseProvider;

  public ProfileViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<GetCurrentProfileUseCase> getCurrentProfileUseCaseProvider,
      Provider<SignOutUseCase> signOutUseCaseProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.getCurrentProfileUseCaseProvider = getCurrentProfileUseCaseProvider;
    this.signOutUseCaseProvider = signOutUseCaseProvider;
  }

  @Override
  public ProfileViewModel get() {
    // Every call asks all three providers again. With GetCurrentProfileUseCase_Factory, each call
    // yields a new use case, so two view models never share one.
    return newInstance(errorFormatterProvider.get(), getCurrentProfileUseCaseProvider.get(), signOutUseCaseProvider.get());
  }

  public static ProfileViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<GetCurrentProfileUseCase> getCurrentProfileUseCaseProvider,
      Provider<SignOutUseCase> signOutUseCaseProvider) {
    return new ProfileViewModel_Factory(errorFormatterProvider, getCurrentProfileUseCaseProvider, signOutUseCaseProvider);
  }

  public static ProfileViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      GetCurrentProfileUseCase getCurrentProfileUseCase, SignOutUseCase signOutUseCase) {
    // Arguments go positionally in the ProfileViewModel constructor's order. Any change to that
    // constructor needs matching edits here, in get, in create and in the constructor.
    return new ProfileViewModel(errorFormatter, getCurrentProfileUseCase, signOutUseCase);
  }
}
