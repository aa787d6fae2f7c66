/*
 * Builds NotificationsViewModel objects for Dagger from an error formatter and three notification
 * use cases: one that fetches notifications and two that mark them read, one at a time or all at
 * once. get() resolves the four providers and passes the values to newInstance in constructor
 * order. create builds the factory from the same four providers. The factory holds no other state,
 * so each get() returns a new view model.
 */
package tj.stud.gapzan.feature.notification.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.notification.domain.usecase.GetNotificationsUseCase;
import tj.stud.gapzan.feature.notification.domain.usecase.MarkAllNotificationsReadUseCase;
import tj.stud.gapzan.feature.notification.domain.usecase.MarkNotificationReadUseCase;

public final class NotificationsViewModel_Factory implements Factory<NotificationsViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<GetNotificationsUseCase> getNotificationsUseCaseProvider;

  private final Provider<MarkNotificationReadUseCase> markNotificationReadUseCaseProvider;

  private final Provider<MarkAllNotificationsReadUseCase> markAllNotificationsReadUseCaseProvider;

  /**
   * Parameter order is error formatter, fetch, mark one, then mark all, and create and newInstance
   * keep the same order. The four types all differ, so a swapped argument fails to compile.
   */
  public NotificationsViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<GetNotificationsUseCase> getNotificationsUseCaseProvider,
      Provider<MarkNotificationReadUseCase> markNotificationReadUseCaseProvider,
      Provider<MarkAllNotificationsReadUseCase> markAllNotificationsReadUseCaseProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.getNotificationsUseCaseProvider = getNotificationsUseCaseProvider;
    this.markNotificationReadUseCaseProvider = markNotificationReadUseCaseProvider;
    this.markAllNotificationsReadUseCaseProvider = markAllNotificationsReadUseCaseProvider;
  }

  @Override
  public NotificationsViewModel get() {
    // Nothing here caches the result, so each call constructs a new view model with freshly
    // resolved dependencies.
    return newInstance(errorFormatterProvider.get(), getNotificationsUseCaseProvider.get(), markNotificationReadUseCaseProvider.get(), markAllNotificationsReadUseCaseProvider.get());
  }

  public static NotificationsViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<GetNotificationsUseCase> getNotificationsUseCaseProvider,
      Provider<MarkNotificationReadUseCase> markNotificationReadUseCaseProvider,
      Provider<MarkAllNotificationsReadUseCase> markAllNotificationsReadUseCaseProvider) {
    return new NotificationsViewModel_Factory(errorFormatterProvider, getNotificationsUseCaseProvider, markNotificationReadUseCaseProvider, markAllNotificationsReadUseCaseProvider);
  }

  /**
   * Lets a caller that already holds the four dependencies build the view model without providers.
   */
  public static NotificationsViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      GetNotificationsUseCase getNotificationsUseCase,
      MarkNotificationReadUseCase markNotificationReadUseCase,
      MarkAllNotificationsReadUseCase markAllNotificationsReadUseCase) {
    return new NotificationsViewModel(errorFormatter, getNotificationsUseCase, markNotificationReadUseCase, markAllNotificationsReadUseCase);
  }
}
