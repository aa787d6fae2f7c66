/*
 * Creates VerifyTwoFactorUseCase instances for Dagger. get() resolves the AuthRepository provider
 * on every call and passes the repository to newInstance, which calls the constructor.
 */
package tj.stud.gapzan.feature.authentication.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.authentication.domain.repository.AuthRepository;

public final class VerifyTwoFactorUseCase_Factory implements Factory<VerifyTwoFactorUseCase> {
  private final Provider<AuthRepository> authRepositoryProvider;

  public VerifyTwoFactorUseCase_Factory(Provider<AuthRepository> authRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public VerifyTwoFactorUseCase get() {
    // The result is not cached, so repeated calls each give a distinct use case object.
    return newInstance(authRepositoryProvider.get());
  }

  public static VerifyTwoFactorUseCase_Factory create(
      Provider<AuthRepository> authRepositoryProvider) {
    return new VerifyTwoFactorUseCase_Factory(authRepositoryProvider);
  }

  public static VerifyTwoFactorUseCase newInstance(AuthRepository authRepository) {
    return new VerifyTwoFactorUseCase(authRepository);
  }
}
