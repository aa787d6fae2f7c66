/*
 * Creates a SearchEverythingUseCase for Dagger. Its only dependency is the SearchRepository
 * interface, so the use case receives whatever implementation the graph binds to that interface.
 * get resolves the repository and delegates to newInstance.
 */
package tj.stud.gapzan.feature.search.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.search.domain.repository.SearchRepository;

public final class SearchEverythingUseCase_Factory implements Factory<SearchEverythingUseCase> {
  private final Provider<SearchRepository> searchRepositoryProvider;

  public SearchEverythingUseCase_Factory(Provider<SearchRepository> searchRepositoryProvider) {
    this.searchRepositoryProvider = searchRepositoryProvider;
  }

  @Override
  public SearchEverythingUseCase get() {
    // The repository is looked up again for each use case built.
    return newInstance(searchRepositoryProvider.get());
  }

  public static SearchEverythingUseCase_Factory create(
      Provider<SearchRepository> searchRepositoryProvider) {
    return new SearchEverythingUseCase_Factory(searchRepositoryProvider);
  }

  public static SearchEverythingUseCase newInstance(SearchRepository searchRepository) {
    return new SearchEverythingUseCase(searchRepository);
  }
}
