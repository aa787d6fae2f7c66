/*
 * Creates CreateJobUseCase objects around a JobsRepository from one Dagger provider. get()
 * resolves the provider on every call and passes the result to newInstance(), which simply invokes
 * the constructor.
 */
package tj.stud.gapzan.feature.jobs.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.jobs.domain.repository.JobsRepository;

public final class CreateJobUseCase_Factory implements Factory<CreateJobUseCase> {
  private final Provider<JobsRepository> repositoryProvider;

  public CreateJobUseCase_Factory(Provider<JobsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CreateJobUseCase get() {
    return newInstance(repositoryProvider.get());
  }

  /**
   * Only stores the provider; no repository is requested until get() runs.
   */
  public static CreateJobUseCase_Factory create(Provider<JobsRepository> repositoryProvider) {
    return new CreateJobUseCase_Factory(repositoryProvider);
  }

  public static CreateJobUseCase newInstance(JobsRepository repository) {
    return new CreateJobUseCase(repository);
  }
}
