/*
 * Builds CreateStoryViewModel for Dagger from four providers: the user-facing error formatter, the
 * upload-media use case, the create-story use case and the content moderation use case. create
 * only keeps the providers. Each get() resolves all four at that moment and passes them to
 * newInstance in the constructor's order. Those dependencies come from the use case factories in
 * this feature and from core modules, so all of them must be bound before a view model can be
 * made.
 */
package tj.stud.gapzan.feature.stories.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.moderation.ModerateUploadedContentUseCase;
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.stories.domain.usecase.CreateStoryUseCase;
import tj.stud.gapzan.feature.stories.domain.usecase.UploadStoryMediaUseCase;

public final class CreateStoryViewModel_Factory implements Factory<CreateStoryViewModel> {
  /**
   * Supplies the formatter the view model receives first in its constructor.
   */
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  /**
   * Resolved on every get(), so each view model gets whatever instance this provider yields at
   * that time.
   */
  private final Provider<UploadStoryMediaUseCase> uploadStoryMediaUseCaseProvider;

  private final Provider<CreateStoryUseCase> createStoryUseCaseProvider;

  /**
   * Moderation comes from a core package rather than this feature, so its binding must exist in
   * the shared graph.
   */
  private final Provider<ModerateUploadedContentUseCase> moderateContentProvider;

  public CreateStoryViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<UploadStoryMediaUseCase> uploadStoryMediaUseCaseProvider,
      Provider<CreateStoryUseCase> createStoryUseCaseProvider,
      Provider<ModerateUploadedContentUseCase> moderateContentProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.uploadStoryMediaUseCaseProvider = uploadStoryMediaUseCaseProvider;
    this.createStoryUseCaseProvider = createStoryUseCaseProvider;
    this.moderateContentProvider = moderateContentProvider;
  }

  @Override
  public CreateStoryViewModel get() {
    // All four providers are queried in one expression, left to right, before the view model
    // exists.
    return newInstance(errorFormatterProvider.get(), uploadStoryMediaUseCaseProvider.get(), createStoryUseCaseProvider.get(), moderateContentProvider.get());
  }

  public static CreateStoryViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<UploadStoryMediaUseCase> uploadStoryMediaUseCaseProvider,
      Provider<CreateStoryUseCase> createStoryUseCaseProvider,
      Provider<ModerateUploadedContentUseCase> moderateContentProvider) {
    return new CreateStoryViewModel_Factory(errorFormatterProvider, uploadStoryMediaUseCaseProvider, createStoryUseCaseProvider, moderateContentProvider);
  }

  /**
   * Direct construction with ready-made collaborators; no lookups happen here.
   */
  public static CreateStoryViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      UploadStoryMediaUseCase uploadStoryMediaUseCase, CreateStoryUseCase createStoryUseCase,
      ModerateUploadedContentUseCase moderateContent) {
    return new CreateStoryViewModel(errorFormatter, uploadStoryMediaUseCase, createStoryUseCase, moderateContent);
  }
}
