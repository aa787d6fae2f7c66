/*
 * Creates QueueDetailViewModel instances for Dagger from four providers: a SavedStateHandle, the
 * user-facing error formatter, the moderation repository and the content moderation gateway. get()
 * resolves all four on each call and passes them to newInstance, which calls the constructor in
 * that same order. create() builds a factory from the same four providers.
 */
package tj.stud.gapzan.feature.moderation.presentation.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.domain.moderation.ContentModerationGateway;
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.moderation.domain.repository.ModerationRepository;

public final class QueueDetailViewModel_Factory implements Factory<QueueDetailViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<ModerationRepository> repositoryProvider;

  /**
   * Among the moderation view model factories in this package, only this one takes a content
   * moderation gateway.
   */
  private final Provider<ContentModerationGateway> contentModerationProvider;

  public QueueDetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<ModerationRepository> repositoryProvider,
      Provider<ContentModerationGateway> contentModerationProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.errorFormatterProvider = errorFormatterProvider;
    this.repositoryProvider = repositoryProvider;
    this.contentModerationProvider = contentModerationProvider;
  }

  @Override
  public QueueDetailViewModel get() {
    // Each provider is asked once per call, in constructor order. If any provider throws, no view
    // model is built.
    return newInstance(savedStateHandleProvider.get(), errorFormatterProvider.get(), repositoryProvider.get(), contentModerationProvider.get());
  }

  public static QueueDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<ModerationRepository> repositoryProvider,
      Provider<ContentModerationGateway> contentModerationProvider) {
    return new QueueDetailViewModel_Factory(savedStateHandleProvider, errorFormatterProvider, repositoryProvider, contentModerationProvider);
  }

  /**
   * newInstance is static, so callers holding ready values can build the view model without going
   * through providers.
   */
  public static QueueDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      UserFacingErrorFormatter errorFormatter, ModerationRepository repository,
      ContentModerationGateway contentModeration) {
    return new QueueDetailViewModel(savedStateHandle, errorFormatter, repository, contentModeration);
  }
}
