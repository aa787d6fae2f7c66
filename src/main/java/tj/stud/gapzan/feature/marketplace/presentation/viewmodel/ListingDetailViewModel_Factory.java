/*
 * Builds ListingDetailViewModel instances from a UserFacingErrorFormatter, a SavedStateHandle and
 * a GetListingUseCase. The three providers are stored at construction. Each get call resolves them
 * in that order and passes them to newInstance, which calls the constructor. Nothing is cached, so
 * every call produces a new view model.
 */
package tj.stud.gapzan.feature.marketplace.presentation.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.marketplace.domain.usecase.GetListingUseCase;

public final class ListingDetailViewModel_Factory implements Factory<ListingDetailViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  /**
   * The SavedStateHandle comes through a provider like any other dependency. Each view model
   * receives whichever handle the provider returns when get runs.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<GetListingUseCase> getListingUseCaseProvider;

  public ListingDetailViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetListingUseCase> getListingUseCaseProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.getListingUseCaseProvider = getListingUseCaseProvider;
  }

  @Override
  public ListingDetailViewModel get() {
    // Arguments resolve left to right, so the formatter is obtained before the handle and the use
    // case. All three must match the constructor's parameter order.
    return newInstance(errorFormatterProvider.get(), savedStateHandleProvider.get(), getListingUseCaseProvider.get());
  }

  public static ListingDetailViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetListingUseCase> getListingUseCaseProvider) {
    return new ListingDetailViewModel_Factory(errorFormatterProvider, savedStateHandleProvider, getListingUseCaseProvider);
  }

  /**
   * newInstance is the single constructor call in this factory. It serves both get and any caller
   * that already holds a handle and a use case.
   */
  public static ListingDetailViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      SavedStateHandle savedStateHandle, GetListingUseCase getListingUseCase) {
    return new ListingDetailViewModel(errorFormatter, savedStateHandle, getListingUseCase);
  }
}
