/*
 * Builds MarkAllNotificationsReadUseCase objects for Dagger from one NotificationRepository
 * provider. get() asks the provider for a repository on each call and passes it to newInstance.
 * The use case therefore gets whatever repository instance the binding's scope yields.
 */
package tj.stud.gapzan.feature.notification.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.notification.domain.repository.NotificationRepository;

public final class MarkAllNotificationsReadUseCase_Factory implements Factory<MarkAllNotificationsReadUseCase> {
  private final Provider<NotificationRepository> repositoryProvider;

  public MarkAllNotificationsReadUseCase_Factory(
      Provider<NotificationRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MarkAllNotificationsReadUseCase get() {
    return newInstance(repositoryProvider.get());
  }

  public static MarkAllNotificationsReadUseCase_Factory create(
      Provider<NotificationRepository> repositoryProvider) {
    return new MarkAllNotificationsReadUseCase_Factory(repositoryProvider);
  }

  /**
   * Lets callers build the use case from a repository they already hold, without going through the
   * provider.
   */
  public static MarkAllNotificationsReadUseCase newInstance(NotificationRepository repository) {
    return new MarkAllNotificationsReadUseCase(repository);
  }
}
