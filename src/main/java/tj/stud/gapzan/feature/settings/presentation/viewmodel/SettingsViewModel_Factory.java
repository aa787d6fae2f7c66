/*
 * Builds SettingsViewModel for Dagger from six providers: error formatting, reading app settings,
 * writing app settings, the current platform role, sign-out and the auth repository. The
 * constructor stores the providers without resolving them, so nothing is fetched until get() runs.
 * get() resolves every provider and passes the results to newInstance, the one place that invokes
 * the view model constructor. create() is the static way to build the factory itself.
 */
package tj.stud.gapzan.feature.settings.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.domain.usecase.GetCurrentPlatformRoleUseCase;
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.authentication.domain.repository.AuthRepository;
import tj.stud.gapzan.feature.authentication.domain.usecase.SignOutUseCase;
import tj.stud.gapzan.feature.settings.domain.usecase.ObserveAppSettingsUseCase;
import tj.stud.gapzan.feature.settings.domain.usecase.UpdateAppSettingsUseCase;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  /**
   * Each provider field is read only in get(); the factory keeps no resolved objects between
   * calls.
   */
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<ObserveAppSettingsUseCase> observeAppSettingsUseCaseProvider;

  private final Provider<UpdateAppSettingsUseCase> updateAppSettingsUseCaseProvider;

  private final Provider<GetCurrentPlatformRoleUseCase> getCurrentPlatformRoleUseCaseProvider;

  private final Provider<SignOutUseCase> signOutUseCaseProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  public SettingsViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<ObserveAppSettingsUseCase> observeAppSettingsUseCaseProvider,
      Provider<UpdateAppSettingsUseCase> updateAppSettingsUseCaseProvider,
      Provider<GetCurrentPlatformRoleUseCase> getCurrentPlatformRoleUseCaseProvider,
      Provider<SignOutUseCase> signOutUseCaseProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.observeAppSettingsUseCaseProvider = observeAppSettingsUseCaseProvider;
    this.updateAppSettingsUseCaseProvider = updateAppSettingsUseCaseProvider;
    this.getCurrentPlatformRoleUseCaseProvider = getCurrentPlatformRoleUseCaseProvider;
    this.signOutUseCaseProvider = signOutUseCaseProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Providers resolve left to right in constructor order, error formatter first and auth
    // repository last. Every call produces a new view model with newly requested dependencies.
    return newInstance(errorFormatterProvider.get(), observeAppSettingsUseCaseProvider.get(), updateAppSettingsUseCaseProvider.get(), getCurrentPlatformRoleUseCaseProvider.get(), signOutUseCaseProvider.get(), authRepositoryProvider.get());
  }

  /**
   * Takes providers in the same order as the constructor so the two stay in step.
   */
  public static SettingsViewModel_Factory create(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<ObserveAppSettingsUseCase> observeAppSettingsUseCaseProvider,
      Provider<UpdateAppSettingsUseCase> updateAppSettingsUseCaseProvider,
      Provider<GetCurrentPlatformRoleUseCase> getCurrentPlatformRoleUseCaseProvider,
      Provider<SignOutUseCase> signOutUseCaseProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new SettingsViewModel_Factory(errorFormatterProvider, observeAppSettingsUseCaseProvider, updateAppSettingsUseCaseProvider, getCurrentPlatformRoleUseCaseProvider, signOutUseCaseProvider, authRepositoryProvider);
  }

  /**
   * Parameter order mirrors the SettingsViewModel constructor. Adding or reordering a dependency
   * there means updating this method, get(), create(), the constructor and the fields together.
   */
  public static SettingsViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      ObserveAppSettingsUseCase observeAppSettingsUseCase,
      UpdateAppSettingsUseCase updateAppSettingsUseCase,
      GetCurrentPlatformRoleUseCase getCurrentPlatformRoleUseCase, SignOutUseCase signOutUseCase,
      AuthRepository authRepository) {
    return new SettingsViewModel(errorFormatter, observeAppSettingsUseCase, updateAppSettingsUseCase, getCurrentPlatformRoleUseCase, signOutUseCase, authRepository);
  }
}
