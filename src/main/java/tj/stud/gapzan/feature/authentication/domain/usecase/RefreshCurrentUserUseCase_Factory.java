/*
 * Produces RefreshCurrentUserUseCase objects for Dagger. get() pulls an AuthRepository from the
 * stored provider on each call and hands it to newInstance, which invokes the constructor.
 */
package tj.stud.gapzan.feature.authentication.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.authentication.domain.repository.AuthRepository;

public final class RefreshCurrentUserUseCase_Factory implements Factory<RefreshCurrentUserUseCase> {
  private final Provider<AuthRepository> authRepositoryProvider;

  public RefreshCurrentUserUseCase_Factory(Provider<AuthRepository> authRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public RefreshCurrentUserUseCase get() {
    // Nothing is cached here, so every call yields a new use case object around whatever
    // repository the provider returns.
    return newInstance(authRepositoryProvider.get());
  }

  public static RefreshCurrentUserUseCase_Factory create(
      Provider<AuthRepository> authRepositoryProvider) {
    return new RefreshCurrentUserUseCase_Factory(authRepositoryProvider);
  }

  public static RefreshCurrentUserUseCase newInstance(AuthRepository authRepository) {
    return new RefreshCurrentUserUseCase(authRepository);
  }
}
