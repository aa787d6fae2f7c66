/*
 * Supplies CreatePageViewModel instances to Dagger from three providers: the user-facing error
 * formatter, the page-creation use case and the photo-upload use case. The constructor or static
 * create only stores the providers and resolves nothing. Each get call then resolves all three and
 * passes them to newInstance, which calls the view-model constructor directly.
 */
package tj.stud.gapzan.feature.pages.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.pages.domain.usecase.CreatePageUseCase;
import tj.stud.gapzan.feature.pages.domain.usecase.UploadPagePhotoUseCase;

public final class CreatePageViewModel_Factory implements Factory<CreatePageViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<CreatePageUseCase> createPageUseCaseProvider;

  private final Provider<UploadPagePhotoUseCase> uploadPagePhotoUseCaseProvider;

  public CreatePageViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<CreatePageUseCase> createPageUseCaseProvider,
      Provider<UploadPagePhotoUseCase> uploadPagePhotoUseCaseProvider) {
    // Storing providers rather than resolved objects defers building the dependencies until a view
    // model is actually requested.
    this.errorFormatterProvider = errorFormatterProvider;
    this.createPageUseCaseProvider = createPageUseCaseProvider;
    this.uploadPagePhotoUseCaseProvider = uploadPagePhotoUseCaseProvider;
  }

  @Override
  public CreatePageViewModel get() {
    // The providers are resolved in constructor-argument order on every call, so each get returns
    // a new view model holding whatever the providers return at that moment.
    return newInstance(errorFormatterProvider.get(), createPageUseCaseProvider.get(), uploadPagePhotoUseCaseProvider.get());
  }

  public static CreatePageViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<CreatePageUseCase> createPageUseCaseProvider,
      Provider<UploadPagePhotoUseCase> uploadPagePhotoUseCaseProvider) {
    // This only wraps the same three providers; the result behaves exactly like one built with the
    // public constructor.
    return new CreatePageViewModel_Factory(errorFormatterProvider, createPageUseCaseProvider, uploadPagePhotoUseCaseProvider);
  }

  /**
   * This is static, so code that already holds the three dependencies can build the view model
   * without a factory. The argument order must stay aligned with the CreatePageViewModel
   * constructor.
   */
  public static CreatePageViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      CreatePageUseCase createPageUseCase, UploadPagePhotoUseCase uploadPagePhotoUseCase) {
    return new CreatePageViewModel(errorFormatter, createPageUseCase, uploadPagePhotoUseCase);
  }
}
