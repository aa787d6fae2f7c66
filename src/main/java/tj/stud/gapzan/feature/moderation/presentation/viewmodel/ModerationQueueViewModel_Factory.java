/*
 * Creates ModerationQueueViewModel instances for Dagger from two providers, one for the
 * user-facing error formatter and one for the moderation repository. get() resolves both providers
 * and passes the results to newInstance, which calls the constructor. create() wraps a pair of
 * providers in a new factory.
 */
package tj.stud.gapzan.feature.moderation.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.moderation.domain.repository.ModerationRepository;

public final class ModerationQueueViewModel_Factory implements Factory<ModerationQueueViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<ModerationRepository> repositoryProvider;

  public ModerationQueueViewModel_Factory(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<ModerationRepository> repositoryProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ModerationQueueViewModel get() {
    // The formatter provider is resolved before the repository provider, matching the
    // constructor's parameter order. Every call yields a new view model.
    return newInstance(errorFormatterProvider.get(), repositoryProvider.get());
  }

  public static ModerationQueueViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<ModerationRepository> repositoryProvider) {
    return new ModerationQueueViewModel_Factory(errorFormatterProvider, repositoryProvider);
  }

  /**
   * This is static, so callers holding ready values can skip the providers entirely.
   */
  public static ModerationQueueViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      ModerationRepository repository) {
    return new ModerationQueueViewModel(errorFormatter, repository);
  }
}
