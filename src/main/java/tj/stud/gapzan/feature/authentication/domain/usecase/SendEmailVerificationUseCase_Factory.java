/*
 * Supplies SendEmailVerificationUseCase instances to Dagger. get() resolves an AuthRepository from
 * the stored provider each time and passes it to newInstance, which wraps the constructor call.
 */
package tj.stud.gapzan.feature.authentication.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.authentication.domain.repository.AuthRepository;

public final class SendEmailVerificationUseCase_Factory implements Factory<SendEmailVerificationUseCase> {
  private final Provider<AuthRepository> authRepositoryProvider;

  public SendEmailVerificationUseCase_Factory(Provider<AuthRepository> authRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public SendEmailVerificationUseCase get() {
    // A fresh use case is constructed on each call, because the factory holds only the provider
    // and no built object.
    return newInstance(authRepositoryProvider.get());
  }

  public static SendEmailVerificationUseCase_Factory create(
      Provider<AuthRepository> authRepositoryProvider) {
    return new SendEmailVerificationUseCase_Factory(authRepositoryProvider);
  }

  public static SendEmailVerificationUseCase newInstance(AuthRepository authRepository) {
    return new SendEmailVerificationUseCase(authRepository);
  }
}
