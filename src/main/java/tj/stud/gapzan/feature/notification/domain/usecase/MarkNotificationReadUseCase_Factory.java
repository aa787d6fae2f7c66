/*
 * Builds MarkNotificationReadUseCase objects for Dagger. get() takes one repository from the held
 * provider and hands it to newInstance, which calls the constructor.
 */
package tj.stud.gapzan.feature.notification.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.notification.domain.repository.NotificationRepository;

public final class MarkNotificationReadUseCase_Factory implements Factory<MarkNotificationReadUseCase> {
  private final Provider<NotificationRepository> repositoryProvider;

  public MarkNotificationReadUseCase_Factory(Provider<NotificationRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MarkNotificationReadUseCase get() {
    // The repository is fetched anew on each call, so whether use cases share one depends on how
    // NotificationRepository is scoped.
    return newInstance(repositoryProvider.get());
  }

  public static MarkNotificationReadUseCase_Factory create(
      Provider<NotificationRepository> repositoryProvider) {
    return new MarkNotificationReadUseCase_Factory(repositoryProvider);
  }

  public static MarkNotificationReadUseCase newInstance(NotificationRepository repository) {
    return new MarkNotificationReadUseCase(repository);
  }
}
