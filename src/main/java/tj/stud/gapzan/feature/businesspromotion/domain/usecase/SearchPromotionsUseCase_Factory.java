/*
 * Supplies SearchPromotionsUseCase objects to Dagger from a repository provider, and the list view
 * model factory takes this use case type as its third dependency. create keeps the provider, and
 * get resolves it and calls newInstance.
 */
package tj.stud.gapzan.feature.businesspromotion.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.businesspromotion.domain.repository.BusinessPromotionRepository;

public final class SearchPromotionsUseCase_Factory implements Factory<SearchPromotionsUseCase> {
  private final Provider<BusinessPromotionRepository> repoProvider;

  public SearchPromotionsUseCase_Factory(Provider<BusinessPromotionRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public SearchPromotionsUseCase get() {
    // Each call produces a distinct use case instance.
    return newInstance(repoProvider.get());
  }

  public static SearchPromotionsUseCase_Factory create(
      Provider<BusinessPromotionRepository> repoProvider) {
    return new SearchPromotionsUseCase_Factory(repoProvider);
  }

  public static SearchPromotionsUseCase newInstance(BusinessPromotionRepository repo) {
    return new SearchPromotionsUseCase(repo);
  }
}
