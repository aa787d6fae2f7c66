/*
 * Builds CreateJobViewModel from a UserFacingErrorFormatter and a CreateJobUseCase, each taken
 * from its own Dagger provider. Each get() resolves both providers and calls the constructor
 * through newInstance(), so every call yields a separate view model. Any sharing of the formatter
 * or use case between view models depends on their providers.
 */
package tj.stud.gapzan.feature.jobs.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.jobs.domain.usecase.CreateJobUseCase;

public final class CreateJobViewModel_Factory implements Factory<CreateJobViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<CreateJobUseCase> createJobUseCaseProvider;

  public CreateJobViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<CreateJobUseCase> createJobUseCaseProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.createJobUseCaseProvider = createJobUseCaseProvider;
  }

  @Override
  public CreateJobViewModel get() {
    // The formatter is fetched before the use case because arguments are evaluated left to right,
    // and that order must match the parameters of newInstance().
    return newInstance(errorFormatterProvider.get(), createJobUseCaseProvider.get());
  }

  public static CreateJobViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<CreateJobUseCase> createJobUseCaseProvider) {
    return new CreateJobViewModel_Factory(errorFormatterProvider, createJobUseCaseProvider);
  }

  public static CreateJobViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      CreateJobUseCase createJobUseCase) {
    return new CreateJobViewModel(errorFormatter, createJobUseCase);
  }
}
