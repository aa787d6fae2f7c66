/*
 * Supplies CreatePromotionViewModel objects to Dagger, each holding a CreatePromotionUseCase drawn
 * from the stored provider. get resolves that provider and calls newInstance, while the binds
 * module in this package places the view model in Hilt's view model map keyed by its class.
 */
package tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.businesspromotion.domain.usecase.CreatePromotionUseCase;

public final class CreatePromotionViewModel_Factory implements Factory<CreatePromotionViewModel> {
  private final Provider<CreatePromotionUseCase> createProvider;

  public CreatePromotionViewModel_Factory(Provider<CreatePromotionUseCase> createProvider) {
    this.createProvider = createProvider;
  }

  @Override
  public CreatePromotionViewModel get() {
    return newInstance(createProvider.get());
  }

  public static CreatePromotionViewModel_Factory create(
      Provider<CreatePromotionUseCase> createProvider) {
    return new CreatePromotionViewModel_Factory(createProvider);
  }

  public static CreatePromotionViewModel newInstance(CreatePromotionUseCase create) {
    return new CreatePromotionViewModel(create);
  }
}
