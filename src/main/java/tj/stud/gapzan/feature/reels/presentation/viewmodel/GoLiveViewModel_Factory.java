/*
 * Builds GoLiveViewModel objects for Dagger from six Providers: the user-facing error formatter,
 * the live streams repository, the local live engagement store, the WebRTC live stream engine, the
 * live stream session manager and the uploaded-content moderation use case. The static create
 * wraps the six providers in a new factory. get resolves each provider per call, in field order,
 * and passes the results to newInstance, the only place the GoLiveViewModel constructor is called.
 * Providers are held rather than instances, so nothing is resolved until get runs.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.moderation.ModerateUploadedContentUseCase;
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.reels.data.local.LiveEngagementLocalStore;
import tj.stud.gapzan.feature.reels.data.session.LiveStreamSessionManager;
import tj.stud.gapzan.feature.reels.data.webrtc.LiveStreamWebRtcEngine;
import tj.stud.gapzan.feature.reels.domain.repository.LiveStreamsRepository;

public final class GoLiveViewModel_Factory implements Factory<GoLiveViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<LiveStreamsRepository> repositoryProvider;

  private final Provider<LiveEngagementLocalStore> engagementStoreProvider;

  private final Provider<LiveStreamWebRtcEngine> webRtcEngineProvider;

  private final Provider<LiveStreamSessionManager> sessionManagerProvider;

  private final Provider<ModerateUploadedContentUseCase> moderateContentProvider;

  public GoLiveViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<LiveStreamsRepository> repositoryProvider,
      Provider<LiveEngagementLocalStore> engagementStoreProvider,
      Provider<LiveStreamWebRtcEngine> webRtcEngineProvider,
      Provider<LiveStreamSessionManager> sessionManagerProvider,
      Provider<ModerateUploadedContentUseCase> moderateContentProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.repositoryProvider = repositoryProvider;
    this.engagementStoreProvider = engagementStoreProvider;
    this.webRtcEngineProvider = webRtcEngineProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.moderateContentProvider = moderateContentProvider;
  }

  @Override
  public GoLiveViewModel get() {
    // All six providers are asked on every call. Whether the WebRTC engine and session manager are
    // shared between view models is settled by their scope in the graph, not by this factory.
    return newInstance(errorFormatterProvider.get(), repositoryProvider.get(), engagementStoreProvider.get(), webRtcEngineProvider.get(), sessionManagerProvider.get(), moderateContentProvider.get());
  }

  public static GoLiveViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<LiveStreamsRepository> repositoryProvider,
      Provider<LiveEngagementLocalStore> engagementStoreProvider,
      Provider<LiveStreamWebRtcEngine> webRtcEngineProvider,
      Provider<LiveStreamSessionManager> sessionManagerProvider,
      Provider<ModerateUploadedContentUseCase> moderateContentProvider) {
    return new GoLiveViewModel_Factory(errorFormatterProvider, repositoryProvider, engagementStoreProvider, webRtcEngineProvider, sessionManagerProvider, moderateContentProvider);
  }

  public static GoLiveViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      LiveStreamsRepository repository, LiveEngagementLocalStore engagementStore,
      LiveStreamWebRtcEngine webRtcEngine, LiveStreamSessionManager sessionManager,
      ModerateUploadedContentUseCase moderateContent) {
    // Parameter order follows the GoLiveViewModel constructor, with the error formatter first and
    // the moderation use case last. No null checks are made.
    return new GoLiveViewModel(errorFormatter, repository, engagementStore, webRtcEngine, sessionManager, moderateContent);
  }
}
