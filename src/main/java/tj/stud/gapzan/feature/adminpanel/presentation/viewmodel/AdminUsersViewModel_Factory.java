/*
 * Creates AdminUsersViewModel from a UserFacingErrorFormatter and an AdminRepository, using the
 * same shape as the analytics factory. Both providers are stored when the factory is built, and
 * AdminUsersViewModel_HiltModules registers the class for ViewModel lookup.
 */
package tj.stud.gapzan.feature.adminpanel.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.adminpanel.domain.repository.AdminRepository;

public final class AdminUsersViewModel_Factory implements Factory<AdminUsersViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<AdminRepository> adminRepositoryProvider;

  public AdminUsersViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<AdminRepository> adminRepositoryProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.adminRepositoryProvider = adminRepositoryProvider;
  }

  @Override
  public AdminUsersViewModel get() {
    // Each call resolves both providers again, formatter first, then repository, and returns a new
    // view model; reuse of either dependency depends on its own binding.
    return newInstance(errorFormatterProvider.get(), adminRepositoryProvider.get());
  }

  public static AdminUsersViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<AdminRepository> adminRepositoryProvider) {
    return new AdminUsersViewModel_Factory(errorFormatterProvider, adminRepositoryProvider);
  }

  /**
   * Static path that skips the providers; the arguments go to the constructor unchanged and in the
   * same order.
   */
  public static AdminUsersViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      AdminRepository adminRepository) {
    return new AdminUsersViewModel(errorFormatter, adminRepository);
  }
}
