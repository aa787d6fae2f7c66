/*
 * Builds CommentsViewModel objects from five injected dependencies. The constructor only stores
 * one Provider per dependency, and nothing is resolved until get() runs. get() pulls a value from
 * each provider and passes them, in constructor order, to newInstance, which calls the
 * CommentsViewModel constructor. create() is the static way to wrap the providers, and newInstance
 * can be called directly with ready objects. The factory keeps no instance, so every get() builds
 * a new view model.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.moderation.ModerateUploadedContentUseCase;
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.socialfeed.domain.usecase.AddCommentUseCase;
import tj.stud.gapzan.feature.socialfeed.domain.usecase.GetCommentsUseCase;

public final class CommentsViewModel_Factory implements Factory<CommentsViewModel> {
  /**
   * Each provider field is read only in get(). Whether a provider returns a shared or a fresh
   * object is decided by the binding behind it, not here.
   */
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<GetCommentsUseCase> getCommentsUseCaseProvider;

  private final Provider<AddCommentUseCase> addCommentUseCaseProvider;

  private final Provider<ModerateUploadedContentUseCase> moderateContentProvider;

  public CommentsViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetCommentsUseCase> getCommentsUseCaseProvider,
      Provider<AddCommentUseCase> addCommentUseCaseProvider,
      Provider<ModerateUploadedContentUseCase> moderateContentProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.getCommentsUseCaseProvider = getCommentsUseCaseProvider;
    this.addCommentUseCaseProvider = addCommentUseCaseProvider;
    this.moderateContentProvider = moderateContentProvider;
  }

  @Override
  public CommentsViewModel get() {
    // The providers are queried left to right on every call. A failing dependency therefore
    // surfaces when the view model is requested, not when the factory is built.
    return newInstance(errorFormatterProvider.get(), savedStateHandleProvider.get(), getCommentsUseCaseProvider.get(), addCommentUseCaseProvider.get(), moderateContentProvider.get());
  }

  public static CommentsViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetCommentsUseCase> getCommentsUseCaseProvider,
      Provider<AddCommentUseCase> addCommentUseCaseProvider,
      Provider<ModerateUploadedContentUseCase> moderateContentProvider) {
    return new CommentsViewModel_Factory(errorFormatterProvider, savedStateHandleProvider, getCommentsUseCaseProvider, addCommentUseCaseProvider, moderateContentProvider);
  }

  public static CommentsViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      SavedStateHandle savedStateHandle, GetCommentsUseCase getCommentsUseCase,
      AddCommentUseCase addCommentUseCase, ModerateUploadedContentUseCase moderateContent) {
    return new CommentsViewModel(errorFormatter, savedStateHandle, getCommentsUseCase, addCommentUseCase, moderateContent);
  }
}
