/*
 * Builds SecurityViewModel from an error formatter and three use cases from the security domain
 * package. The four providers are stored by create or the constructor and resolved only when get
 * runs, which passes the results to newInstance in constructor order. newInstance is the one place
 * here that calls the SecurityViewModel constructor. A change to that constructor's parameters
 * must therefore be mirrored in the provider fields, the factory constructor, create, get and
 * newInstance.
 */
package tj.stud.gapzan.feature.security.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.security.domain.usecase.GetSecurityOverviewUseCase;
import tj.stud.gapzan.feature.security.domain.usecase.RevokeSessionUseCase;
import tj.stud.gapzan.feature.security.domain.usecase.SetTwoFactorEnabledUseCase;

public final class SecurityViewModel_Factory implements Factory<SecurityViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<GetSecurityOverviewUseCase> getSecurityOverviewUseCaseProvider;

  private final Provider<SetTwoFactorEnabledUseCase> setTwoFactorEnabledUseCaseProvider;

  private final Provider<RevokeSessionUseCase> revokeSessionUseCaseProvider;

  public SecurityViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<GetSecurityOverviewUseCase> getSecurityOverviewUseCaseProvider,
      Provider<SetTwoFactorEnabledUseCase> setTwoFactorEnabledUseCaseProvider,
      Provider<RevokeSessionUseCase> revokeSessionUseCaseProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.getSecurityOverviewUseCaseProvider = getSecurityOverviewUseCaseProvider;
    this.setTwoFactorEnabledUseCaseProvider = setTwoFactorEnabledUseCaseProvider;
    this.revokeSessionUseCaseProvider = revokeSessionUseCaseProvider;
  }

  @Override
  public SecurityViewModel get() {
    // Each call yields a new view model and takes its dependencies fresh from their providers, so
    // they are shared only if those providers are scoped. Arguments are resolved left to right, so
    // an exception from the formatter provider stops the use-case providers from being asked.
    return newInstance(errorFormatterProvider.get(), getSecurityOverviewUseCaseProvider.get(), setTwoFactorEnabledUseCaseProvider.get(), revokeSessionUseCaseProvider.get());
  }

  public static SecurityViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<GetSecurityOverviewUseCase> getSecurityOverviewUseCaseProvider,
      Provider<SetTwoFactorEnabledUseCase> setTwoFactorEnabledUseCaseProvider,
      Provider<RevokeSessionUseCase> revokeSessionUseCaseProvider) {
    return new SecurityViewModel_Factory(errorFormatterProvider, getSecurityOverviewUseCaseProvider, setTwoFactorEnabledUseCaseProvider, revokeSessionUseCaseProvider);
  }

  /**
   * The parameter order here matches the view model constructor and the order of the provider
   * calls in get. The four parameter types all differ, so a mismatched order fails to compile
   * rather than silently swapping dependencies.
   */
  public static SecurityViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      GetSecurityOverviewUseCase getSecurityOverviewUseCase,
      SetTwoFactorEnabledUseCase setTwoFactorEnabledUseCase,
      RevokeSessionUseCase revokeSessionUseCase) {
    return new SecurityViewModel(errorFormatter, getSecurityOverviewUseCase, setTwoFactorEnabledUseCase, revokeSessionUseCase);
  }
}
