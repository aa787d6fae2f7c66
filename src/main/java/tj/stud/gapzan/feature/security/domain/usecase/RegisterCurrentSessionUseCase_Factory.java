/*
 * Creates RegisterCurrentSessionUseCase objects for the dependency graph, taking their only
 * dependency, a SecurityRepository, from a provider. get resolves that provider and delegates to
 * newInstance, and create is the static entry point that wraps the provider into a factory.
 */
package tj.stud.gapzan.feature.security.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.security.domain.repository.SecurityRepository;

public final class RegisterCurrentSessionUseCase_Factory implements Factory<RegisterCurrentSessionUseCase> {
  private final Provider<SecurityRepository> repositoryProvider;

  public RegisterCurrentSessionUseCase_Factory(Provider<SecurityRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RegisterCurrentSessionUseCase get() {
    // A new use case is built on each call; nothing is cached here.
    return newInstance(repositoryProvider.get());
  }

  public static RegisterCurrentSessionUseCase_Factory create(
      Provider<SecurityRepository> repositoryProvider) {
    return new RegisterCurrentSessionUseCase_Factory(repositoryProvider);
  }

  public static RegisterCurrentSessionUseCase newInstance(SecurityRepository repository) {
    return new RegisterCurrentSessionUseCase(repository);
  }
}
