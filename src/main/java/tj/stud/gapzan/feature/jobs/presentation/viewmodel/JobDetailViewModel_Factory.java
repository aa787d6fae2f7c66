/*
 * Creates JobDetailViewModel from three providers: a UserFacingErrorFormatter, a SavedStateHandle
 * and a GetJobUseCase. get() asks each provider once per call, in that order, and passes the
 * results to newInstance(), which calls the constructor. No instance is cached, so each call gives
 * a new view model holding whatever SavedStateHandle the provider returns at that moment.
 */
package tj.stud.gapzan.feature.jobs.presentation.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.jobs.domain.usecase.GetJobUseCase;

public final class JobDetailViewModel_Factory implements Factory<JobDetailViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  /**
   * The SavedStateHandle arrives through a provider like the other dependencies; this factory
   * never reads it and only passes it on to the constructor.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<GetJobUseCase> getJobUseCaseProvider;

  public JobDetailViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetJobUseCase> getJobUseCaseProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.getJobUseCaseProvider = getJobUseCaseProvider;
  }

  @Override
  public JobDetailViewModel get() {
    return newInstance(errorFormatterProvider.get(), savedStateHandleProvider.get(), getJobUseCaseProvider.get());
  }

  public static JobDetailViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetJobUseCase> getJobUseCaseProvider) {
    return new JobDetailViewModel_Factory(errorFormatterProvider, savedStateHandleProvider, getJobUseCaseProvider);
  }

  public static JobDetailViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      SavedStateHandle savedStateHandle, GetJobUseCase getJobUseCase) {
    return new JobDetailViewModel(errorFormatter, savedStateHandle, getJobUseCase);
  }
}
