/*
 * Builds UniversityListViewModel instances for the dependency graph, taking the error formatter
 * and university repository from two providers. The graph holds one factory made by create, and
 * each get call asks both providers for a value and hands them to newInstance. The static
 * newInstance also lets callers build the view model directly from values they already hold.
 */
package tj.stud.gapzan.feature.university.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.university.domain.repository.UniversityRepository;

public final class UniversityListViewModel_Factory implements Factory<UniversityListViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<UniversityRepository> repoProvider;

  public UniversityListViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<UniversityRepository> repoProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public UniversityListViewModel get() {
    // Each call constructs a new view model. The formatter is fetched before the repository,
    // matching the constructor's parameter order.
    return newInstance(errorFormatterProvider.get(), repoProvider.get());
  }

  public static UniversityListViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<UniversityRepository> repoProvider) {
    return new UniversityListViewModel_Factory(errorFormatterProvider, repoProvider);
  }

  public static UniversityListViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      UniversityRepository repo) {
    return new UniversityListViewModel(errorFormatter, repo);
  }
}
