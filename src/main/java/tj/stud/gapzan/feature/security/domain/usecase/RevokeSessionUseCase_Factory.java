/*
 * Hands out RevokeSessionUseCase instances through Dagger's Factory interface, each built around a
 * SecurityRepository obtained from the stored provider. get reuses newInstance for the constructor
 * call, while create builds the factory itself.
 */
package tj.stud.gapzan.feature.security.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.security.domain.repository.SecurityRepository;

public final class RevokeSessionUseCase_Factory implements Factory<RevokeSessionUseCase> {
  private final Provider<SecurityRepository> repositoryProvider;

  public RevokeSessionUseCase_Factory(Provider<SecurityRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RevokeSessionUseCase get() {
    // The provider is resolved on each call and no instance is kept.
    return newInstance(repositoryProvider.get());
  }

  public static RevokeSessionUseCase_Factory create(Provider<SecurityRepository> repositoryProvider) {
    return new RevokeSessionUseCase_Factory(repositoryProvider);
  }

  public static RevokeSessionUseCase newInstance(SecurityRepository repository) {
    return new RevokeSessionUseCase(repository);
  }
}
