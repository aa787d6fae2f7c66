/*
 * Builds VideoCallIncomingHostViewModel instances for dependency injection from three providers:
 * repository, presentation tracker and WebRTC engine. The constructor stores them, get() resolves
 * each one and passes the results to newInstance, and newInstance calls the view model's
 * constructor. create() returns a new factory each time, and no built view model is cached.
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.calls.IncomingCallPresentationTracker;
import tj.stud.gapzan.feature.videocalls.data.webrtc.WebRtcVideoCallEngine;
import tj.stud.gapzan.feature.videocalls.domain.repository.VideoCallsRepository;

public final class VideoCallIncomingHostViewModel_Factory implements Factory<VideoCallIncomingHostViewModel> {
  private final Provider<VideoCallsRepository> repositoryProvider;

  private final Provider<IncomingCallPresentationTracker> presentationTrackerProvider;

  private final Provider<WebRtcVideoCallEngine> webRtcEngineProvider;

  public VideoCallIncomingHostViewModel_Factory(Provider<VideoCallsRepository> repositoryProvider,
      Provider<IncomingCallPresentationTracker> presentationTrackerProvider,
      Provider<WebRtcVideoCallEngine> webRtcEngineProvider) {
    this.repositoryProvider = repositoryProvider;
    this.presentationTrackerProvider = presentationTrackerProvider;
    this.webRtcEngineProvider = webRtcEngineProvider;
  }

  /**
   * Each call produces a new view model and resolves all three providers again, so sharing of the
   * engine or tracker depends on how those providers are scoped.
   */
  @Override
  public VideoCallIncomingHostViewModel get() {
    return newInstance(repositoryProvider.get(), presentationTrackerProvider.get(), webRtcEngineProvider.get());
  }

  public static VideoCallIncomingHostViewModel_Factory create(
      Provider<VideoCallsRepository> repositoryProvider,
      Provider<IncomingCallPresentationTracker> presentationTrackerProvider,
      Provider<WebRtcVideoCallEngine> webRtcEngineProvider) {
    return new VideoCallIncomingHostViewModel_Factory(repositoryProvider, presentationTrackerProvider, webRtcEngineProvider);
  }

  /**
   * Usable without providers when the dependencies are already in hand; the arguments go straight
   * to the constructor with no checks.
   */
  public static VideoCallIncomingHostViewModel newInstance(VideoCallsRepository repository,
      IncomingCallPresentationTracker presentationTracker, WebRtcVideoCallEngine webRtcEngine) {
    return new VideoCallIncomingHostViewModel(repository, presentationTracker, webRtcEngine);
  }
}
