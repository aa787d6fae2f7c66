/*
 * Builds RegisterFcmTokenUseCase objects for Dagger by pulling a NotificationRepository from the
 * held provider in get() and passing it to newInstance.
 */
package tj.stud.gapzan.feature.notification.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.notification.domain.repository.NotificationRepository;

public final class RegisterFcmTokenUseCase_Factory implements Factory<RegisterFcmTokenUseCase> {
  private final Provider<NotificationRepository> repositoryProvider;

  public RegisterFcmTokenUseCase_Factory(Provider<NotificationRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RegisterFcmTokenUseCase get() {
    return newInstance(repositoryProvider.get());
  }

  public static RegisterFcmTokenUseCase_Factory create(
      Provider<NotificationRepository> repositoryProvider) {
    return new RegisterFcmTokenUseCase_Factory(repositoryProvider);
  }

  /**
   * Direct construction path for a caller that already has a repository and needs no provider.
   */
  public static RegisterFcmTokenUseCase newInstance(NotificationRepository repository) {
    return new RegisterFcmTokenUseCase(repository);
  }
}
