/*
 * Supplies PromotionListViewModel objects to Dagger from providers of the discover, my-promotions
 * and search use cases. create stores the three providers, and get resolves all of them and passes
 * them to newInstance, which keeps the constructor order discover, mine, search.
 */
package tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.businesspromotion.domain.usecase.GetDiscoverPromotionsUseCase;
import tj.stud.gapzan.feature.businesspromotion.domain.usecase.GetMyPromotionsUseCase;
import tj.stud.gapzan.feature.businesspromotion.domain.usecase.SearchPromotionsUseCase;

public final class PromotionListViewModel_Factory implements Factory<PromotionListViewModel> {
  private final Provider<GetDiscoverPromotionsUseCase> getDiscoverProvider;

  private final Provider<GetMyPromotionsUseCase> getMineProvider;

  private final Provider<SearchPromotionsUseCase> searchProvider;

  public PromotionListViewModel_Factory(
      Provider<GetDiscoverPromotionsUseCase> getDiscoverProvider,
      Provider<GetMyPromotionsUseCase> getMineProvider,
      Provider<SearchPromotionsUseCase> searchProvider) {
    this.getDiscoverProvider = getDiscoverProvider;
    this.getMineProvider = getMineProvider;
    this.searchProvider = searchProvider;
  }

  @Override
  public PromotionListViewModel get() {
    // Java evaluates these arguments left to right, so the discover use case is resolved first.
    // The three parameters have distinct types, so a mix-up in this argument order fails to
    // compile instead of silently wiring one use case into another's slot.
    return newInstance(getDiscoverProvider.get(), getMineProvider.get(), searchProvider.get());
  }

  public static PromotionListViewModel_Factory create(
      Provider<GetDiscoverPromotionsUseCase> getDiscoverProvider,
      Provider<GetMyPromotionsUseCase> getMineProvider,
      Provider<SearchPromotionsUseCase> searchProvider) {
    return new PromotionListViewModel_Factory(getDiscoverProvider, getMineProvider, searchProvider);
  }

  public static PromotionListViewModel newInstance(GetDiscoverPromotionsUseCase getDiscover,
      GetMyPromotionsUseCase getMine, SearchPromotionsUseCase search) {
    return new PromotionListViewModel(getDiscover, getMine, search);
  }
}
