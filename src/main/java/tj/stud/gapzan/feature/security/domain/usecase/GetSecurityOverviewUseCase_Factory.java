/*
 * Produces GetSecurityOverviewUseCase objects for Dagger from a SecurityRepository provider. Each
 * get call resolves the repository and builds a new use case through newInstance, while create
 * just wraps the provider for the dependency graph.
 */
package tj.stud.gapzan.feature.security.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.security.domain.repository.SecurityRepository;

public final class GetSecurityOverviewUseCase_Factory implements Factory<GetSecurityOverviewUseCase> {
  private final Provider<SecurityRepository> repositoryProvider;

  public GetSecurityOverviewUseCase_Factory(Provider<SecurityRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetSecurityOverviewUseCase get() {
    // The repository is fetched on every call, so use cases share it only if its provider is
    // scoped.
    return newInstance(repositoryProvider.get());
  }

  public static GetSecurityOverviewUseCase_Factory create(
      Provider<SecurityRepository> repositoryProvider) {
    return new GetSecurityOverviewUseCase_Factory(repositoryProvider);
  }

  public static GetSecurityOverviewUseCase newInstance(SecurityRepository repository) {
    return new GetSecurityOverviewUseCase(repository);
  }
}
