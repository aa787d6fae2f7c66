/*
 * Creates CreateListingViewModel instances from a UserFacingErrorFormatter, a CreateListingUseCase
 * and an UploadListingPhotoUseCase. The three providers are stored once, through the constructor
 * or create. Each get call resolves them in that order and passes them to newInstance, which calls
 * the view model constructor. No view model is cached by this factory.
 */
package tj.stud.gapzan.feature.marketplace.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.marketplace.domain.usecase.CreateListingUseCase;
import tj.stud.gapzan.feature.marketplace.domain.usecase.UploadListingPhotoUseCase;

public final class CreateListingViewModel_Factory implements Factory<CreateListingViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<CreateListingUseCase> createListingUseCaseProvider;

  private final Provider<UploadListingPhotoUseCase> uploadListingPhotoUseCaseProvider;

  /**
   * Fields follow the view model's constructor order, and get and newInstance follow it too.
   * Adding a constructor parameter needs a new field, a new argument here and in create, and one
   * more provider call in get.
   */
  public CreateListingViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<CreateListingUseCase> createListingUseCaseProvider,
      Provider<UploadListingPhotoUseCase> uploadListingPhotoUseCaseProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.createListingUseCaseProvider = createListingUseCaseProvider;
    this.uploadListingPhotoUseCaseProvider = uploadListingPhotoUseCaseProvider;
  }

  @Override
  public CreateListingViewModel get() {
    // Every get call yields a new view model with freshly resolved dependencies. The error
    // formatter provider is asked first, then the two use case providers.
    return newInstance(errorFormatterProvider.get(), createListingUseCaseProvider.get(), uploadListingPhotoUseCaseProvider.get());
  }

  public static CreateListingViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<CreateListingUseCase> createListingUseCaseProvider,
      Provider<UploadListingPhotoUseCase> uploadListingPhotoUseCaseProvider) {
    return new CreateListingViewModel_Factory(errorFormatterProvider, createListingUseCaseProvider, uploadListingPhotoUseCaseProvider);
  }

  /**
   * newInstance holds the only constructor call in this factory, so a constructor change is
   * reflected here first.
   */
  public static CreateListingViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      CreateListingUseCase createListingUseCase,
      UploadListingPhotoUseCase uploadListingPhotoUseCase) {
    return new CreateListingViewModel(errorFormatter, createListingUseCase, uploadListingPhotoUseCase);
  }
}
