/*
 * Builds CreateGroupViewModel instances for dependency injection. One provider is kept per
 * constructor dependency, and each get() takes a value from every provider and hands them to
 * newInstance, which calls the constructor. create() wraps a set of providers into a new factory,
 * while newInstance lets a caller that already holds the three dependencies build the view model
 * directly.
 */
package tj.stud.gapzan.feature.groups.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.groups.domain.usecase.CreateGroupUseCase;
import tj.stud.gapzan.feature.groups.domain.usecase.UploadGroupPhotoUseCase;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class CreateGroupViewModel_Factory implements Factory<CreateGroupViewModel> {
  // Providers are stored instead of values, so each get() resolves its dependencies at that moment
  // under each binding's own scope.
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<CreateGroupUseCase> createGroupUseCaseProvider;

  private final Provider<UploadGroupPhotoUseCase> uploadGroupPhotoUseCaseProvider;

  public CreateGroupViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<CreateGroupUseCase> createGroupUseCaseProvider,
      Provider<UploadGroupPhotoUseCase> uploadGroupPhotoUseCaseProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.createGroupUseCaseProvider = createGroupUseCaseProvider;
    this.uploadGroupPhotoUseCaseProvider = uploadGroupPhotoUseCaseProvider;
  }

  @Override
  public CreateGroupViewModel get() {
    // Java evaluates these arguments left to right, so the providers are asked in constructor
    // order: formatter, then create use case, then photo upload use case. A new view model is
    // built on every call.
    return newInstance(errorFormatterProvider.get(), createGroupUseCaseProvider.get(), uploadGroupPhotoUseCaseProvider.get());
  }

  public static CreateGroupViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<CreateGroupUseCase> createGroupUseCaseProvider,
      Provider<UploadGroupPhotoUseCase> uploadGroupPhotoUseCaseProvider) {
    return new CreateGroupViewModel_Factory(errorFormatterProvider, createGroupUseCaseProvider, uploadGroupPhotoUseCaseProvider);
  }

  public static CreateGroupViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      CreateGroupUseCase createGroupUseCase, UploadGroupPhotoUseCase uploadGroupPhotoUseCase) {
    return new CreateGroupViewModel(errorFormatter, createGroupUseCase, uploadGroupPhotoUseCase);
  }
}
