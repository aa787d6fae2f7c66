/*
 * Produces GetDiscoverListingsUseCase objects for Dagger. Each get call resolves a
 * MarketplaceRepository from the stored provider and passes it to newInstance, which calls the
 * constructor.
 */
package tj.stud.gapzan.feature.marketplace.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.marketplace.domain.repository.MarketplaceRepository;

public final class GetDiscoverListingsUseCase_Factory implements Factory<GetDiscoverListingsUseCase> {
  private final Provider<MarketplaceRepository> repositoryProvider;

  public GetDiscoverListingsUseCase_Factory(Provider<MarketplaceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetDiscoverListingsUseCase get() {
    // The use case receives whatever implementation the provider returns for the
    // MarketplaceRepository type. A new use case is built on every call.
    return newInstance(repositoryProvider.get());
  }

  public static GetDiscoverListingsUseCase_Factory create(
      Provider<MarketplaceRepository> repositoryProvider) {
    return new GetDiscoverListingsUseCase_Factory(repositoryProvider);
  }

  public static GetDiscoverListingsUseCase newInstance(MarketplaceRepository repository) {
    return new GetDiscoverListingsUseCase(repository);
  }
}
