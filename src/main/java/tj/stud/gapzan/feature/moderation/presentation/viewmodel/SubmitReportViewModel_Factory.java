/*
 * Creates SubmitReportViewModel instances for Dagger from three providers: a SavedStateHandle, the
 * user-facing error formatter and the moderation repository. get() resolves the three on each call
 * and passes them to newInstance, which calls the constructor in that order. create() builds a
 * factory around the same providers.
 */
package tj.stud.gapzan.feature.moderation.presentation.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.moderation.domain.repository.ModerationRepository;

public final class SubmitReportViewModel_Factory implements Factory<SubmitReportViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<ModerationRepository> repositoryProvider;

  public SubmitReportViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<ModerationRepository> repositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.errorFormatterProvider = errorFormatterProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SubmitReportViewModel get() {
    // Providers are resolved in constructor order, saved state first. Each call yields a new view
    // model, and an exception from any provider stops construction.
    return newInstance(savedStateHandleProvider.get(), errorFormatterProvider.get(), repositoryProvider.get());
  }

  public static SubmitReportViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<ModerationRepository> repositoryProvider) {
    return new SubmitReportViewModel_Factory(savedStateHandleProvider, errorFormatterProvider, repositoryProvider);
  }

  /**
   * This is static, so a caller that already holds the three dependencies can build the view model
   * directly.
   */
  public static SubmitReportViewModel newInstance(SavedStateHandle savedStateHandle,
      UserFacingErrorFormatter errorFormatter, ModerationRepository repository) {
    return new SubmitReportViewModel(savedStateHandle, errorFormatter, repository);
  }
}
