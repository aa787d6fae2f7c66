/*
 * Turns a JobsRepository provider into GetJobUseCase objects. get() pulls a repository from the
 * provider and newInstance() constructs the use case with it, and nothing is cached, so two get()
 * calls give two separate use cases.
 */
package tj.stud.gapzan.feature.jobs.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.jobs.domain.repository.JobsRepository;

public final class GetJobUseCase_Factory implements Factory<GetJobUseCase> {
  private final Provider<JobsRepository> repositoryProvider;

  public GetJobUseCase_Factory(Provider<JobsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetJobUseCase get() {
    return newInstance(repositoryProvider.get());
  }

  public static GetJobUseCase_Factory create(Provider<JobsRepository> repositoryProvider) {
    return new GetJobUseCase_Factory(repositoryProvider);
  }

  public static GetJobUseCase newInstance(JobsRepository repository) {
    return new GetJobUseCase(repository);
  }
}
