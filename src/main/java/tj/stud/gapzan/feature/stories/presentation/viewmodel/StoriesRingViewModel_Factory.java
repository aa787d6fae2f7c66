/*
 * Builds StoriesRingViewModel for Dagger from four providers: the error formatter, the
 * active-story-rings use case, the local session provider and the app user DAO. create stores the
 * providers only. Each get() resolves all four and forwards them to newInstance in constructor
 * order. The session and DAO come from core data packages, so the view model depends on bindings
 * outside this feature as well as on the rings use case factory.
 */
package tj.stud.gapzan.feature.stories.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.local.dao.AppUserDao;
import tj.stud.gapzan.core.data.session.LocalSessionProvider;
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.stories.domain.usecase.GetActiveStoryRingsUseCase;

public final class StoriesRingViewModel_Factory implements Factory<StoriesRingViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  /**
   * The only stories-feature dependency; it reaches the repository through its own factory.
   */
  private final Provider<GetActiveStoryRingsUseCase> getActiveStoryRingsUseCaseProvider;

  /**
   * Holds the local session source, passed to the view model under the parameter name session.
   */
  private final Provider<LocalSessionProvider> sessionProvider;

  /**
   * Supplies the local user DAO; each get() takes a fresh value from this provider.
   */
  private final Provider<AppUserDao> appUserDaoProvider;

  public StoriesRingViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<GetActiveStoryRingsUseCase> getActiveStoryRingsUseCaseProvider,
      Provider<LocalSessionProvider> sessionProvider, Provider<AppUserDao> appUserDaoProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.getActiveStoryRingsUseCaseProvider = getActiveStoryRingsUseCaseProvider;
    this.sessionProvider = sessionProvider;
    this.appUserDaoProvider = appUserDaoProvider;
  }

  @Override
  public StoriesRingViewModel get() {
    // Argument order must match newInstance: formatter, use case, session, then DAO.
    return newInstance(errorFormatterProvider.get(), getActiveStoryRingsUseCaseProvider.get(), sessionProvider.get(), appUserDaoProvider.get());
  }

  public static StoriesRingViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<GetActiveStoryRingsUseCase> getActiveStoryRingsUseCaseProvider,
      Provider<LocalSessionProvider> sessionProvider, Provider<AppUserDao> appUserDaoProvider) {
    return new StoriesRingViewModel_Factory(errorFormatterProvider, getActiveStoryRingsUseCaseProvider, sessionProvider, appUserDaoProvider);
  }

  /**
   * Constructs the view model directly from collaborators that already exist, skipping all
   * provider lookups.
   */
  public static StoriesRingViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      GetActiveStoryRingsUseCase getActiveStoryRingsUseCase, LocalSessionProvider session,
      AppUserDao appUserDao) {
    return new StoriesRingViewModel(errorFormatter, getActiveStoryRingsUseCase, session, appUserDao);
  }
}
