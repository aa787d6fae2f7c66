/*
 * Builds EditReelViewModel objects for Dagger from four Providers: the user-facing error
 * formatter, a SavedStateHandle, the get-reel use case and the update-reel use case. The static
 * create wraps the providers in a new factory. get resolves each one per call and passes the
 * results to newInstance. newInstance alone calls the constructor, in the constructor's parameter
 * order.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.reels.domain.usecase.GetReelUseCase;
import tj.stud.gapzan.feature.reels.domain.usecase.UpdateReelUseCase;

public final class EditReelViewModel_Factory implements Factory<EditReelViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<GetReelUseCase> getReelUseCaseProvider;

  private final Provider<UpdateReelUseCase> updateReelUseCaseProvider;

  public EditReelViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetReelUseCase> getReelUseCaseProvider,
      Provider<UpdateReelUseCase> updateReelUseCaseProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.getReelUseCaseProvider = getReelUseCaseProvider;
    this.updateReelUseCaseProvider = updateReelUseCaseProvider;
  }

  @Override
  public EditReelViewModel get() {
    // Nothing is cached here. Every get call asks each provider again, including the
    // SavedStateHandle provider, and builds a new view model.
    return newInstance(errorFormatterProvider.get(), savedStateHandleProvider.get(), getReelUseCaseProvider.get(), updateReelUseCaseProvider.get());
  }

  public static EditReelViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetReelUseCase> getReelUseCaseProvider,
      Provider<UpdateReelUseCase> updateReelUseCaseProvider) {
    return new EditReelViewModel_Factory(errorFormatterProvider, savedStateHandleProvider, getReelUseCaseProvider, updateReelUseCaseProvider);
  }

  public static EditReelViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      SavedStateHandle savedStateHandle, GetReelUseCase getReelUseCase,
      UpdateReelUseCase updateReelUseCase) {
    // No null checks are made; provider results reach the constructor unchanged.
    return new EditReelViewModel(errorFormatter, savedStateHandle, getReelUseCase, updateReelUseCase);
  }
}
