/*
 * Builds CreatePostViewModel objects from four injected dependencies: an error formatter, the
 * post-creation and image-upload use cases, and a moderation use case. Providers are stored at
 * construction and read only in get(), which forwards their values in constructor order to
 * newInstance. create() wraps the providers statically, and newInstance accepts ready objects. No
 * view model is cached, so each get() yields a new one.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.moderation.ModerateUploadedContentUseCase;
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.socialfeed.domain.usecase.CreatePostUseCase;
import tj.stud.gapzan.feature.socialfeed.domain.usecase.UploadPostImageUseCase;

public final class CreatePostViewModel_Factory implements Factory<CreatePostViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<CreatePostUseCase> createPostUseCaseProvider;

  private final Provider<UploadPostImageUseCase> uploadPostImageUseCaseProvider;

  private final Provider<ModerateUploadedContentUseCase> moderateContentProvider;

  public CreatePostViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<CreatePostUseCase> createPostUseCaseProvider,
      Provider<UploadPostImageUseCase> uploadPostImageUseCaseProvider,
      Provider<ModerateUploadedContentUseCase> moderateContentProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.createPostUseCaseProvider = createPostUseCaseProvider;
    this.uploadPostImageUseCaseProvider = uploadPostImageUseCaseProvider;
    this.moderateContentProvider = moderateContentProvider;
  }

  @Override
  public CreatePostViewModel get() {
    // Every call resolves all four providers again. If any provider throws, no view model is built
    // and the exception reaches the caller of get().
    return newInstance(errorFormatterProvider.get(), createPostUseCaseProvider.get(), uploadPostImageUseCaseProvider.get(), moderateContentProvider.get());
  }

  public static CreatePostViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<CreatePostUseCase> createPostUseCaseProvider,
      Provider<UploadPostImageUseCase> uploadPostImageUseCaseProvider,
      Provider<ModerateUploadedContentUseCase> moderateContentProvider) {
    return new CreatePostViewModel_Factory(errorFormatterProvider, createPostUseCaseProvider, uploadPostImageUseCaseProvider, moderateContentProvider);
  }

  /**
   * get() takes this same path once it has resolved the providers. Callers that already hold the
   * four objects can build the view model here without any Provider.
   */
  public static CreatePostViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      CreatePostUseCase createPostUseCase, UploadPostImageUseCase uploadPostImageUseCase,
      ModerateUploadedContentUseCase moderateContent) {
    return new CreatePostViewModel(errorFormatter, createPostUseCase, uploadPostImageUseCase, moderateContent);
  }
}
