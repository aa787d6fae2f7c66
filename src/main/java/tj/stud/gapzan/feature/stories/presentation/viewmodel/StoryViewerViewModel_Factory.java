/*
 * Builds StoryViewerViewModel objects from four dependency providers held in final fields. Calling
 * get() reads one value from each provider and passes them to newInstance, which calls the view
 * model's constructor. The static create method wraps the four providers in a factory. Because
 * get() always ends in a constructor call, each call returns a new view model; whether the
 * dependencies are shared is decided by the providers.
 */
package tj.stud.gapzan.feature.stories.presentation.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.stories.domain.usecase.GetStoriesForUserUseCase;
import tj.stud.gapzan.feature.stories.domain.usecase.MarkStoryViewedUseCase;

public final class StoryViewerViewModel_Factory implements Factory<StoryViewerViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<GetStoriesForUserUseCase> getStoriesForUserUseCaseProvider;

  private final Provider<MarkStoryViewedUseCase> markStoryViewedUseCaseProvider;

  public StoryViewerViewModel_Factory(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetStoriesForUserUseCase> getStoriesForUserUseCaseProvider,
      Provider<MarkStoryViewedUseCase> markStoryViewedUseCaseProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.getStoriesForUserUseCaseProvider = getStoriesForUserUseCaseProvider;
    this.markStoryViewedUseCaseProvider = markStoryViewedUseCaseProvider;
  }

  @Override
  public StoryViewerViewModel get() {
    // The providers are read in the constructor's argument order: formatter, saved state, stories
    // use case, mark-viewed use case. All four are queried again on every call.
    return newInstance(errorFormatterProvider.get(), savedStateHandleProvider.get(), getStoriesForUserUseCaseProvider.get(), markStoryViewedUseCaseProvider.get());
  }

  public static StoryViewerViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetStoriesForUserUseCase> getStoriesForUserUseCaseProvider,
      Provider<MarkStoryViewedUseCase> markStoryViewedUseCaseProvider) {
    // The providers are stored without checks, so a null provider fails only when get() later
    // calls it.
    return new StoryViewerViewModel_Factory(errorFormatterProvider, savedStateHandleProvider, getStoriesForUserUseCaseProvider, markStoryViewedUseCaseProvider);
  }

  public static StoryViewerViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      SavedStateHandle savedStateHandle, GetStoriesForUserUseCase getStoriesForUserUseCase,
      MarkStoryViewedUseCase markStoryViewedUseCase) {
    // Static, so the view model can be built from ready values without a factory instance.
    return new StoryViewerViewModel(errorFormatter, savedStateHandle, getStoriesForUserUseCase, markStoryViewedUseCase);
  }
}
