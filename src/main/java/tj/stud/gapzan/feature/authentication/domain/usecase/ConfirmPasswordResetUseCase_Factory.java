/*
 * Creates a ConfirmPasswordResetUseCase for Dagger around a single AuthRepository. get() resolves
 * the repository provider on every call and passes the result to newInstance, which calls the
 * constructor.
 */
package tj.stud.gapzan.feature.authentication.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.authentication.domain.repository.AuthRepository;

public final class ConfirmPasswordResetUseCase_Factory implements Factory<ConfirmPasswordResetUseCase> {
  private final Provider<AuthRepository> authRepositoryProvider;

  public ConfirmPasswordResetUseCase_Factory(Provider<AuthRepository> authRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public ConfirmPasswordResetUseCase get() {
    // The factory keeps no instance, so each call builds a separate use case object around
    // whatever repository the provider returns.
    return newInstance(authRepositoryProvider.get());
  }

  public static ConfirmPasswordResetUseCase_Factory create(
      Provider<AuthRepository> authRepositoryProvider) {
    return new ConfirmPasswordResetUseCase_Factory(authRepositoryProvider);
  }

  public static ConfirmPasswordResetUseCase newInstance(AuthRepository authRepository) {
    return new ConfirmPasswordResetUseCase(authRepository);
  }
}
