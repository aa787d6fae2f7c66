/*
 * Builds LiveFeedViewModel objects for Dagger from four Providers: the live streams repository,
 * the local live engagement store, the live stream session manager and the user-facing error
 * formatter. The static create wraps them in a new factory. get resolves each provider once per
 * call and passes the results to newInstance, and newInstance alone calls the constructor.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.reels.data.local.LiveEngagementLocalStore;
import tj.stud.gapzan.feature.reels.data.session.LiveStreamSessionManager;
import tj.stud.gapzan.feature.reels.domain.repository.LiveStreamsRepository;

public final class LiveFeedViewModel_Factory implements Factory<LiveFeedViewModel> {
  private final Provider<LiveStreamsRepository> repositoryProvider;

  private final Provider<LiveEngagementLocalStore> engagementStoreProvider;

  private final Provider<LiveStreamSessionManager> sessionManagerProvider;

  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  public LiveFeedViewModel_Factory(Provider<LiveStreamsRepository> repositoryProvider,
      Provider<LiveEngagementLocalStore> engagementStoreProvider,
      Provider<LiveStreamSessionManager> sessionManagerProvider,
      Provider<UserFacingErrorFormatter> errorFormatterProvider) {
    this.repositoryProvider = repositoryProvider;
    this.engagementStoreProvider = engagementStoreProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.errorFormatterProvider = errorFormatterProvider;
  }

  @Override
  public LiveFeedViewModel get() {
    // Unlike the other view model factories here, this one passes the error formatter last,
    // matching the LiveFeedViewModel constructor's parameter order.
    return newInstance(repositoryProvider.get(), engagementStoreProvider.get(), sessionManagerProvider.get(), errorFormatterProvider.get());
  }

  public static LiveFeedViewModel_Factory create(
      Provider<LiveStreamsRepository> repositoryProvider,
      Provider<LiveEngagementLocalStore> engagementStoreProvider,
      Provider<LiveStreamSessionManager> sessionManagerProvider,
      Provider<UserFacingErrorFormatter> errorFormatterProvider) {
    return new LiveFeedViewModel_Factory(repositoryProvider, engagementStoreProvider, sessionManagerProvider, errorFormatterProvider);
  }

  public static LiveFeedViewModel newInstance(LiveStreamsRepository repository,
      LiveEngagementLocalStore engagementStore, LiveStreamSessionManager sessionManager,
      UserFacingErrorFormatter errorFormatter) {
    // No null checks are made; provider results reach the constructor unchanged.
    return new LiveFeedViewModel(repository, engagementStore, sessionManager, errorFormatter);
  }
}
