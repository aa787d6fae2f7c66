/*
 * Builds JobsListViewModel from three use cases (discover, my jobs and search), each resolved from
 * its own Dagger provider. get() fetches all three on every call, left to right in constructor
 * order, and passes them to newInstance(). Nothing is cached, so every call returns a fresh view
 * model, while any sharing of the use cases depends on the providers.
 */
package tj.stud.gapzan.feature.jobs.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.jobs.domain.usecase.GetDiscoverJobsUseCase;
import tj.stud.gapzan.feature.jobs.domain.usecase.GetMyJobsUseCase;
import tj.stud.gapzan.feature.jobs.domain.usecase.SearchJobsUseCase;

public final class JobsListViewModel_Factory implements Factory<JobsListViewModel> {
  private final Provider<GetDiscoverJobsUseCase> getDiscoverJobsUseCaseProvider;

  private final Provider<GetMyJobsUseCase> getMyJobsUseCaseProvider;

  private final Provider<SearchJobsUseCase> searchJobsUseCaseProvider;

  public JobsListViewModel_Factory(Provider<GetDiscoverJobsUseCase> getDiscoverJobsUseCaseProvider,
      Provider<GetMyJobsUseCase> getMyJobsUseCaseProvider,
      Provider<SearchJobsUseCase> searchJobsUseCaseProvider) {
    this.getDiscoverJobsUseCaseProvider = getDiscoverJobsUseCaseProvider;
    this.getMyJobsUseCaseProvider = getMyJobsUseCaseProvider;
    this.searchJobsUseCaseProvider = searchJobsUseCaseProvider;
  }

  @Override
  public JobsListViewModel get() {
    // The three parameters have distinct types, so passing them in the wrong order fails to
    // compile rather than silently mixing up the use cases.
    return newInstance(getDiscoverJobsUseCaseProvider.get(), getMyJobsUseCaseProvider.get(), searchJobsUseCaseProvider.get());
  }

  public static JobsListViewModel_Factory create(
      Provider<GetDiscoverJobsUseCase> getDiscoverJobsUseCaseProvider,
      Provider<GetMyJobsUseCase> getMyJobsUseCaseProvider,
      Provider<SearchJobsUseCase> searchJobsUseCaseProvider) {
    return new JobsListViewModel_Factory(getDiscoverJobsUseCaseProvider, getMyJobsUseCaseProvider, searchJobsUseCaseProvider);
  }

  /**
   * Direct constructor call for callers that already hold all three use cases.
   */
  public static JobsListViewModel newInstance(GetDiscoverJobsUseCase getDiscoverJobsUseCase,
      GetMyJobsUseCase getMyJobsUseCase, SearchJobsUseCase searchJobsUseCase) {
    return new JobsListViewModel(getDiscoverJobsUseCase, getMyJobsUseCase, searchJobsUseCase);
  }
}
