/*
 * Supplies PromotionDetailViewModel objects to Dagger by combining a SavedStateHandle with a
 * GetPromotionUseCase. create stores one provider for each, and get resolves both and passes them
 * to newInstance, which calls the constructor with the saved state first and the use case second.
 */
package tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.businesspromotion.domain.usecase.GetPromotionUseCase;

public final class PromotionDetailViewModel_Factory implements Factory<PromotionDetailViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<GetPromotionUseCase> getPromotionProvider;

  public PromotionDetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetPromotionUseCase> getPromotionProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.getPromotionProvider = getPromotionProvider;
  }

  @Override
  public PromotionDetailViewModel get() {
    // Both providers are resolved on every call, so a view model built later receives whatever
    // SavedStateHandle its provider returns at that moment, not one captured when the factory was
    // made.
    return newInstance(savedStateHandleProvider.get(), getPromotionProvider.get());
  }

  public static PromotionDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetPromotionUseCase> getPromotionProvider) {
    return new PromotionDetailViewModel_Factory(savedStateHandleProvider, getPromotionProvider);
  }

  public static PromotionDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      GetPromotionUseCase getPromotion) {
    return new PromotionDetailViewModel(savedStateHandle, getPromotion);
  }
}
