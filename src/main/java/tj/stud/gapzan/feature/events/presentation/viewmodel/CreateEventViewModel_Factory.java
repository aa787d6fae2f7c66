/*
 * Builds CreateEventViewModel from a UserFacingErrorFormatter, a CreateEventUseCase and an
 * UploadEventImageUseCase. create() only stores the three providers; nothing is resolved until
 * get(). Each get() resolves all three providers and returns a new view model. The Hilt map
 * entries in CreateEventViewModel_HiltModules ask for a CreateEventViewModel, and the dependency
 * graph satisfies that request with objects built this way.
 */
package tj.stud.gapzan.feature.events.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.events.domain.usecase.CreateEventUseCase;
import tj.stud.gapzan.feature.events.domain.usecase.UploadEventImageUseCase;

public final class CreateEventViewModel_Factory implements Factory<CreateEventViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<CreateEventUseCase> createEventUseCaseProvider;

  private final Provider<UploadEventImageUseCase> uploadEventImageUseCaseProvider;

  public CreateEventViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<CreateEventUseCase> createEventUseCaseProvider,
      Provider<UploadEventImageUseCase> uploadEventImageUseCaseProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.createEventUseCaseProvider = createEventUseCaseProvider;
    this.uploadEventImageUseCaseProvider = uploadEventImageUseCaseProvider;
  }

  @Override
  public CreateEventViewModel get() {
    // Arguments follow the constructor order: error formatter first, then the create use case,
    // then the upload use case. The three parameters are distinct types, so a mix-up would not
    // compile. If any provider throws, no view model is built and the exception reaches the
    // caller.
    return newInstance(errorFormatterProvider.get(), createEventUseCaseProvider.get(), uploadEventImageUseCaseProvider.get());
  }

  public static CreateEventViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<CreateEventUseCase> createEventUseCaseProvider,
      Provider<UploadEventImageUseCase> uploadEventImageUseCaseProvider) {
    return new CreateEventViewModel_Factory(errorFormatterProvider, createEventUseCaseProvider, uploadEventImageUseCaseProvider);
  }

  public static CreateEventViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      CreateEventUseCase createEventUseCase, UploadEventImageUseCase uploadEventImageUseCase) {
    return new CreateEventViewModel(errorFormatter, createEventUseCase, uploadEventImageUseCase);
  }
}
