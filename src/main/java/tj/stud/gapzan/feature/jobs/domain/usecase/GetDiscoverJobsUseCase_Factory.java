/*
 * Produces GetDiscoverJobsUseCase instances, each wrapping the JobsRepository that a single Dagger
 * provider returns when get() is called. newInstance() is the plain constructor call, shared by
 * get() and by callers that already hold a repository.
 */
package tj.stud.gapzan.feature.jobs.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.jobs.domain.repository.JobsRepository;

public final class GetDiscoverJobsUseCase_Factory implements Factory<GetDiscoverJobsUseCase> {
  private final Provider<JobsRepository> repositoryProvider;

  public GetDiscoverJobsUseCase_Factory(Provider<JobsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetDiscoverJobsUseCase get() {
    return newInstance(repositoryProvider.get());
  }

  /**
   * Resolution is deferred, so no repository is created here.
   */
  public static GetDiscoverJobsUseCase_Factory create(
      Provider<JobsRepository> repositoryProvider) {
    return new GetDiscoverJobsUseCase_Factory(repositoryProvider);
  }

  public static GetDiscoverJobsUseCase newInstance(JobsRepository repository) {
    return new GetDiscoverJobsUseCase(repository);
  }
}
