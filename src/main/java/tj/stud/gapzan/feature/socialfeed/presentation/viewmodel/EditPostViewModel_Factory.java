/*
 * Builds EditPostViewModel objects from five dependencies: a SavedStateHandle, the error
 * formatter, and GetPostUseCase, UpdatePostUseCase and UploadPostImageUseCase. The constructor
 * stores the providers. get() reads each one once per call and passes the values through
 * newInstance to the EditPostViewModel constructor. create() offers a static way to wrap the
 * providers. Nothing is cached here, so each get() returns a new view model.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.socialfeed.domain.usecase.GetPostUseCase;
import tj.stud.gapzan.feature.socialfeed.domain.usecase.UpdatePostUseCase;
import tj.stud.gapzan.feature.socialfeed.domain.usecase.UploadPostImageUseCase;

public final class EditPostViewModel_Factory implements Factory<EditPostViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  /**
   * The SavedStateHandle comes from a provider like the others. Each view model gets whatever
   * handle that provider returns at the moment get() runs.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<GetPostUseCase> getPostUseCaseProvider;

  private final Provider<UpdatePostUseCase> updatePostUseCaseProvider;

  private final Provider<UploadPostImageUseCase> uploadPostImageUseCaseProvider;

  public EditPostViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetPostUseCase> getPostUseCaseProvider,
      Provider<UpdatePostUseCase> updatePostUseCaseProvider,
      Provider<UploadPostImageUseCase> uploadPostImageUseCaseProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.getPostUseCaseProvider = getPostUseCaseProvider;
    this.updatePostUseCaseProvider = updatePostUseCaseProvider;
    this.uploadPostImageUseCaseProvider = uploadPostImageUseCaseProvider;
  }

  @Override
  public EditPostViewModel get() {
    // Resolution follows the constructor's parameter order. All five providers are called before
    // the view model exists, so a single failure stops construction.
    return newInstance(errorFormatterProvider.get(), savedStateHandleProvider.get(), getPostUseCaseProvider.get(), updatePostUseCaseProvider.get(), uploadPostImageUseCaseProvider.get());
  }

  public static EditPostViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetPostUseCase> getPostUseCaseProvider,
      Provider<UpdatePostUseCase> updatePostUseCaseProvider,
      Provider<UploadPostImageUseCase> uploadPostImageUseCaseProvider) {
    return new EditPostViewModel_Factory(errorFormatterProvider, savedStateHandleProvider, getPostUseCaseProvider, updatePostUseCaseProvider, uploadPostImageUseCaseProvider);
  }

  public static EditPostViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      SavedStateHandle savedStateHandle, GetPostUseCase getPostUseCase,
      UpdatePostUseCase updatePostUseCase, UploadPostImageUseCase uploadPostImageUseCase) {
    return new EditPostViewModel(errorFormatter, savedStateHandle, getPostUseCase, updatePostUseCase, uploadPostImageUseCase);
  }
}
