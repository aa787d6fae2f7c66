/*
 * Supplies a SearchUsersUseCase to Dagger with the same single dependency as the everything-search
 * use case: one SearchRepository provider. The repository is resolved only inside get, so building
 * this factory through create or the constructor touches no dependency.
 */
package tj.stud.gapzan.feature.search.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.search.domain.repository.SearchRepository;

public final class SearchUsersUseCase_Factory implements Factory<SearchUsersUseCase> {
  private final Provider<SearchRepository> searchRepositoryProvider;

  public SearchUsersUseCase_Factory(Provider<SearchRepository> searchRepositoryProvider) {
    this.searchRepositoryProvider = searchRepositoryProvider;
  }

  @Override
  public SearchUsersUseCase get() {
    return newInstance(searchRepositoryProvider.get());
  }

  public static SearchUsersUseCase_Factory create(
      Provider<SearchRepository> searchRepositoryProvider) {
    return new SearchUsersUseCase_Factory(searchRepositoryProvider);
  }

  public static SearchUsersUseCase newInstance(SearchRepository searchRepository) {
    // The bound SearchRepository interface, not a concrete implementation, is what the use case
    // receives.
    return new SearchUsersUseCase(searchRepository);
  }
}
