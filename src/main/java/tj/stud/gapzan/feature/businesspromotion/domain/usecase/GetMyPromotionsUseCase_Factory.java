/*
 * Supplies GetMyPromotionsUseCase objects to Dagger. The repository provider held since create is
 * resolved on each get, and the resulting repository goes to newInstance, which constructs the use
 * case directly.
 */
package tj.stud.gapzan.feature.businesspromotion.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.businesspromotion.domain.repository.BusinessPromotionRepository;

public final class GetMyPromotionsUseCase_Factory implements Factory<GetMyPromotionsUseCase> {
  private final Provider<BusinessPromotionRepository> repoProvider;

  public GetMyPromotionsUseCase_Factory(Provider<BusinessPromotionRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public GetMyPromotionsUseCase get() {
    // Resolving the provider here rather than in create means the repository is not requested
    // until a use case is first asked for.
    return newInstance(repoProvider.get());
  }

  public static GetMyPromotionsUseCase_Factory create(
      Provider<BusinessPromotionRepository> repoProvider) {
    return new GetMyPromotionsUseCase_Factory(repoProvider);
  }

  public static GetMyPromotionsUseCase newInstance(BusinessPromotionRepository repo) {
    return new GetMyPromotionsUseCase(repo);
  }
}
