/*
 * Supplies SearchListingsUseCase objects to Dagger. On every get call it reads a
 * MarketplaceRepository from its provider and hands it to the constructor through newInstance.
 */
package tj.stud.gapzan.feature.marketplace.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.marketplace.domain.repository.MarketplaceRepository;

public final class SearchListingsUseCase_Factory implements Factory<SearchListingsUseCase> {
  private final Provider<MarketplaceRepository> repositoryProvider;

  public SearchListingsUseCase_Factory(Provider<MarketplaceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SearchListingsUseCase get() {
    // No instance is kept, so two get calls yield two use cases. Each one gets what the repository
    // provider returns at that moment.
    return newInstance(repositoryProvider.get());
  }

  public static SearchListingsUseCase_Factory create(
      Provider<MarketplaceRepository> repositoryProvider) {
    return new SearchListingsUseCase_Factory(repositoryProvider);
  }

  public static SearchListingsUseCase newInstance(MarketplaceRepository repository) {
    return new SearchListingsUseCase(repository);
  }
}
