/*
 * Supplies GetDiscoverPromotionsUseCase objects to Dagger from a provider of the promotion
 * repository. create stores that provider, and get resolves it and delegates to newInstance, which
 * callers outside the graph can also use with a repository already in hand.
 */
package tj.stud.gapzan.feature.businesspromotion.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.businesspromotion.domain.repository.BusinessPromotionRepository;

public final class GetDiscoverPromotionsUseCase_Factory implements Factory<GetDiscoverPromotionsUseCase> {
  private final Provider<BusinessPromotionRepository> repoProvider;

  public GetDiscoverPromotionsUseCase_Factory(Provider<BusinessPromotionRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public GetDiscoverPromotionsUseCase get() {
    // A new use case is built on every call, whatever the scope of the repository it receives.
    return newInstance(repoProvider.get());
  }

  public static GetDiscoverPromotionsUseCase_Factory create(
      Provider<BusinessPromotionRepository> repoProvider) {
    return new GetDiscoverPromotionsUseCase_Factory(repoProvider);
  }

  public static GetDiscoverPromotionsUseCase newInstance(BusinessPromotionRepository repo) {
    return new GetDiscoverPromotionsUseCase(repo);
  }
}
