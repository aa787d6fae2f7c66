/*
 * Creates AdminDashboardViewModel from three dependencies: a UserFacingErrorFormatter, a
 * GetCurrentPlatformRoleUseCase and an AdminRepository. Unlike the analytics and users factories,
 * which take only a formatter and a repository, this one also carries the role use case. The three
 * providers are stored once and resolved only in get(). AdminDashboardViewModel_HiltModules
 * registers the class for ViewModel lookup.
 */
package tj.stud.gapzan.feature.adminpanel.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.domain.usecase.GetCurrentPlatformRoleUseCase;
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.adminpanel.domain.repository.AdminRepository;

public final class AdminDashboardViewModel_Factory implements Factory<AdminDashboardViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  /**
   * Supplies the use case that the dashboard view model receives alongside the repository.
   */
  private final Provider<GetCurrentPlatformRoleUseCase> getCurrentPlatformRoleUseCaseProvider;

  private final Provider<AdminRepository> adminRepositoryProvider;

  public AdminDashboardViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<GetCurrentPlatformRoleUseCase> getCurrentPlatformRoleUseCaseProvider,
      Provider<AdminRepository> adminRepositoryProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.getCurrentPlatformRoleUseCaseProvider = getCurrentPlatformRoleUseCaseProvider;
    this.adminRepositoryProvider = adminRepositoryProvider;
  }

  @Override
  public AdminDashboardViewModel get() {
    // Resolves the providers in constructor order, formatter, role use case, then repository, so
    // each call builds a new view model from whatever the providers return; changing the
    // constructor's parameters requires changing this call and newInstance together.
    return newInstance(errorFormatterProvider.get(), getCurrentPlatformRoleUseCaseProvider.get(), adminRepositoryProvider.get());
  }

  public static AdminDashboardViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<GetCurrentPlatformRoleUseCase> getCurrentPlatformRoleUseCaseProvider,
      Provider<AdminRepository> adminRepositoryProvider) {
    return new AdminDashboardViewModel_Factory(errorFormatterProvider, getCurrentPlatformRoleUseCaseProvider, adminRepositoryProvider);
  }

  /**
   * Static path that skips the providers; the three arguments go straight to the constructor in
   * the same order.
   */
  public static AdminDashboardViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      GetCurrentPlatformRoleUseCase getCurrentPlatformRoleUseCase,
      AdminRepository adminRepository) {
    return new AdminDashboardViewModel(errorFormatter, getCurrentPlatformRoleUseCase, adminRepository);
  }
}
