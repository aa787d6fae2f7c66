/*
 * Provides GetMyJobsUseCase objects, each built by newInstance() from whatever JobsRepository the
 * held provider returns. get() repeats that lookup every time, so the repository's lifetime is set
 * by the provider rather than by this factory.
 */
package tj.stud.gapzan.feature.jobs.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.jobs.domain.repository.JobsRepository;

public final class GetMyJobsUseCase_Factory implements Factory<GetMyJobsUseCase> {
  private final Provider<JobsRepository> repositoryProvider;

  public GetMyJobsUseCase_Factory(Provider<JobsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetMyJobsUseCase get() {
    return newInstance(repositoryProvider.get());
  }

  public static GetMyJobsUseCase_Factory create(Provider<JobsRepository> repositoryProvider) {
    return new GetMyJobsUseCase_Factory(repositoryProvider);
  }

  public static GetMyJobsUseCase newInstance(JobsRepository repository) {
    return new GetMyJobsUseCase(repository);
  }
}
