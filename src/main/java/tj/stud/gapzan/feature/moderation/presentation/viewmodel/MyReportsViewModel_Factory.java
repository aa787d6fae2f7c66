/*
 * Creates MyReportsViewModel instances for Dagger from a user-facing error formatter provider and
 * a moderation repository provider. get() resolves both and passes them to newInstance, which
 * calls the constructor. create() simply wraps the two providers in a new factory.
 */
package tj.stud.gapzan.feature.moderation.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.moderation.domain.repository.ModerationRepository;

public final class MyReportsViewModel_Factory implements Factory<MyReportsViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<ModerationRepository> repositoryProvider;

  public MyReportsViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<ModerationRepository> repositoryProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MyReportsViewModel get() {
    // The providers are asked in constructor order, formatter first, and each call builds a
    // separate view model.
    return newInstance(errorFormatterProvider.get(), repositoryProvider.get());
  }

  public static MyReportsViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<ModerationRepository> repositoryProvider) {
    return new MyReportsViewModel_Factory(errorFormatterProvider, repositoryProvider);
  }

  /**
   * This is static, so a caller with concrete dependencies can build the view model without
   * providers.
   */
  public static MyReportsViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      ModerationRepository repository) {
    return new MyReportsViewModel(errorFormatter, repository);
  }
}
