/*
 * Supplies GetPromotionUseCase objects to Dagger; get resolves the stored repository provider and
 * passes the repository to newInstance, the one place this factory calls the use case constructor.
 * The detail view model factory in this feature asks for this use case type through its own
 * provider.
 */
package tj.stud.gapzan.feature.businesspromotion.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.businesspromotion.domain.repository.BusinessPromotionRepository;

public final class GetPromotionUseCase_Factory implements Factory<GetPromotionUseCase> {
  private final Provider<BusinessPromotionRepository> repoProvider;

  public GetPromotionUseCase_Factory(Provider<BusinessPromotionRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public GetPromotionUseCase get() {
    return newInstance(repoProvider.get());
  }

  public static GetPromotionUseCase_Factory create(
      Provider<BusinessPromotionRepository> repoProvider) {
    return new GetPromotionUseCase_Factory(repoProvider);
  }

  public static GetPromotionUseCase newInstance(BusinessPromotionRepository repo) {
    return new GetPromotionUseCase(repo);
  }
}
