/*
 * Creates AdminAnalyticsViewModel from a UserFacingErrorFormatter and an AdminRepository. This
 * factory is the construction path, while AdminAnalyticsViewModel_HiltModules registers the class
 * so it can be looked up as a ViewModel. Providers are kept until get() runs.
 */
package tj.stud.gapzan.feature.adminpanel.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.adminpanel.domain.repository.AdminRepository;

public final class AdminAnalyticsViewModel_Factory implements Factory<AdminAnalyticsViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<AdminRepository> adminRepositoryProvider;

  public AdminAnalyticsViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<AdminRepository> adminRepositoryProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.adminRepositoryProvider = adminRepositoryProvider;
  }

  @Override
  public AdminAnalyticsViewModel get() {
    // Each call resolves both dependencies again, formatter first, then repository, and returns a
    // new view model; reuse of either dependency depends on its own binding.
    return newInstance(errorFormatterProvider.get(), adminRepositoryProvider.get());
  }

  public static AdminAnalyticsViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<AdminRepository> adminRepositoryProvider) {
    return new AdminAnalyticsViewModel_Factory(errorFormatterProvider, adminRepositoryProvider);
  }

  /**
   * Static path that skips the providers; the arguments go to the constructor unchanged and in the
   * same order.
   */
  public static AdminAnalyticsViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      AdminRepository adminRepository) {
    return new AdminAnalyticsViewModel(errorFormatter, adminRepository);
  }
}
