/*
 * Builds SendPasswordResetUseCase objects for Dagger. get() asks the stored AuthRepository
 * provider for a repository on each call and forwards it to newInstance, which runs the
 * constructor.
 */
package tj.stud.gapzan.feature.authentication.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.authentication.domain.repository.AuthRepository;

public final class SendPasswordResetUseCase_Factory implements Factory<SendPasswordResetUseCase> {
  private final Provider<AuthRepository> authRepositoryProvider;

  public SendPasswordResetUseCase_Factory(Provider<AuthRepository> authRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public SendPasswordResetUseCase get() {
    // Every call returns a new use case object, and the factory keeps no reference to any of them.
    return newInstance(authRepositoryProvider.get());
  }

  public static SendPasswordResetUseCase_Factory create(
      Provider<AuthRepository> authRepositoryProvider) {
    return new SendPasswordResetUseCase_Factory(authRepositoryProvider);
  }

  public static SendPasswordResetUseCase newInstance(AuthRepository authRepository) {
    return new SendPasswordResetUseCase(authRepository);
  }
}
