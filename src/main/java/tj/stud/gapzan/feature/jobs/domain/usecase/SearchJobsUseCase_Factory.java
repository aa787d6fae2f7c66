/*
 * Creates SearchJobsUseCase objects from a JobsRepository provider. create() and the constructor
 * only keep the provider, while get() fetches a repository and passes it to newInstance(), giving
 * a fresh use case on each call.
 */
package tj.stud.gapzan.feature.jobs.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.jobs.domain.repository.JobsRepository;

public final class SearchJobsUseCase_Factory implements Factory<SearchJobsUseCase> {
  private final Provider<JobsRepository> repositoryProvider;

  public SearchJobsUseCase_Factory(Provider<JobsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SearchJobsUseCase get() {
    return newInstance(repositoryProvider.get());
  }

  public static SearchJobsUseCase_Factory create(Provider<JobsRepository> repositoryProvider) {
    return new SearchJobsUseCase_Factory(repositoryProvider);
  }

  public static SearchJobsUseCase newInstance(JobsRepository repository) {
    return new SearchJobsUseCase(repository);
  }
}
