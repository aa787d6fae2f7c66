/*
 * Builds CreateReelViewModel objects for Dagger from four Providers: the user-facing error
 * formatter, the reel video upload use case, the reel creation use case and the uploaded-content
 * moderation use case. The static create wraps the four providers in a new factory. get resolves
 * each provider on every call and hands the results to newInstance, which is the single place the
 * constructor is called. Argument order in newInstance must follow the CreateReelViewModel
 * constructor's parameter order.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.moderation.ModerateUploadedContentUseCase;
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.reels.domain.usecase.CreateReelUseCase;
import tj.stud.gapzan.feature.reels.domain.usecase.UploadReelVideoUseCase;

public final class CreateReelViewModel_Factory implements Factory<CreateReelViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<UploadReelVideoUseCase> uploadReelVideoUseCaseProvider;

  private final Provider<CreateReelUseCase> createReelUseCaseProvider;

  private final Provider<ModerateUploadedContentUseCase> moderateContentProvider;

  public CreateReelViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<UploadReelVideoUseCase> uploadReelVideoUseCaseProvider,
      Provider<CreateReelUseCase> createReelUseCaseProvider,
      Provider<ModerateUploadedContentUseCase> moderateContentProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.uploadReelVideoUseCaseProvider = uploadReelVideoUseCaseProvider;
    this.createReelUseCaseProvider = createReelUseCaseProvider;
    this.moderateContentProvider = moderateContentProvider;
  }

  @Override
  public CreateReelViewModel get() {
    // Each provider's get is called on every invocation, so the factory caches nothing. Whether
    // two view models share a dependency is decided by that dependency's scope in the graph.
    return newInstance(errorFormatterProvider.get(), uploadReelVideoUseCaseProvider.get(), createReelUseCaseProvider.get(), moderateContentProvider.get());
  }

  public static CreateReelViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<UploadReelVideoUseCase> uploadReelVideoUseCaseProvider,
      Provider<CreateReelUseCase> createReelUseCaseProvider,
      Provider<ModerateUploadedContentUseCase> moderateContentProvider) {
    return new CreateReelViewModel_Factory(errorFormatterProvider, uploadReelVideoUseCaseProvider, createReelUseCaseProvider, moderateContentProvider);
  }

  public static CreateReelViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      UploadReelVideoUseCase uploadReelVideoUseCase, CreateReelUseCase createReelUseCase,
      ModerateUploadedContentUseCase moderateContent) {
    // No null checks are made here; whatever the providers returned reaches the constructor
    // unchanged.
    return new CreateReelViewModel(errorFormatter, uploadReelVideoUseCase, createReelUseCase, moderateContent);
  }
}
