/*
 * Supplies OutgoingConferenceVideoCallViewModel instances to Dagger from six providers: saved
 * state, the start-conference and end-call use cases, the video calls repository, call feedback
 * and the WebRTC engine. Unlike the active and incoming call factories, it takes no error
 * formatter. The providers are stored at construction, and get resolves each one once before
 * newInstance calls the constructor.
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.calls.CallFeedbackPlayer;
import tj.stud.gapzan.feature.videocalls.data.webrtc.WebRtcVideoCallEngine;
import tj.stud.gapzan.feature.videocalls.domain.repository.VideoCallsRepository;
import tj.stud.gapzan.feature.videocalls.domain.usecase.EndVideoCallUseCase;
import tj.stud.gapzan.feature.videocalls.domain.usecase.StartConferenceVideoCallUseCase;

public final class OutgoingConferenceVideoCallViewModel_Factory implements Factory<OutgoingConferenceVideoCallViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<StartConferenceVideoCallUseCase> startConferenceVideoCallUseCaseProvider;

  private final Provider<EndVideoCallUseCase> endVideoCallUseCaseProvider;

  private final Provider<VideoCallsRepository> repositoryProvider;

  private final Provider<CallFeedbackPlayer> callFeedbackPlayerProvider;

  private final Provider<WebRtcVideoCallEngine> webRtcEngineProvider;

  /**
   * Only keeps the providers, so creating the factory builds none of the six dependencies.
   */
  public OutgoingConferenceVideoCallViewModel_Factory(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<StartConferenceVideoCallUseCase> startConferenceVideoCallUseCaseProvider,
      Provider<EndVideoCallUseCase> endVideoCallUseCaseProvider,
      Provider<VideoCallsRepository> repositoryProvider,
      Provider<CallFeedbackPlayer> callFeedbackPlayerProvider,
      Provider<WebRtcVideoCallEngine> webRtcEngineProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.startConferenceVideoCallUseCaseProvider = startConferenceVideoCallUseCaseProvider;
    this.endVideoCallUseCaseProvider = endVideoCallUseCaseProvider;
    this.repositoryProvider = repositoryProvider;
    this.callFeedbackPlayerProvider = callFeedbackPlayerProvider;
    this.webRtcEngineProvider = webRtcEngineProvider;
  }

  @Override
  public OutgoingConferenceVideoCallViewModel get() {
    // Each call resolves the providers in the constructor's parameter order and returns a new view
    // model. If a provider throws, the view model constructor never runs.
    return newInstance(savedStateHandleProvider.get(), startConferenceVideoCallUseCaseProvider.get(), endVideoCallUseCaseProvider.get(), repositoryProvider.get(), callFeedbackPlayerProvider.get(), webRtcEngineProvider.get());
  }

  /**
   * Equivalent to calling the constructor with the same six providers in the same order.
   */
  public static OutgoingConferenceVideoCallViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<StartConferenceVideoCallUseCase> startConferenceVideoCallUseCaseProvider,
      Provider<EndVideoCallUseCase> endVideoCallUseCaseProvider,
      Provider<VideoCallsRepository> repositoryProvider,
      Provider<CallFeedbackPlayer> callFeedbackPlayerProvider,
      Provider<WebRtcVideoCallEngine> webRtcEngineProvider) {
    return new OutgoingConferenceVideoCallViewModel_Factory(savedStateHandleProvider, startConferenceVideoCallUseCaseProvider, endVideoCallUseCaseProvider, repositoryProvider, callFeedbackPlayerProvider, webRtcEngineProvider);
  }

  /**
   * Builds the view model from already resolved dependencies. get delegates here, so the argument
   * order in get, in this method and in the constructor has to stay the same.
   */
  public static OutgoingConferenceVideoCallViewModel newInstance(SavedStateHandle savedStateHandle,
      StartConferenceVideoCallUseCase startConferenceVideoCallUseCase,
      EndVideoCallUseCase endVideoCallUseCase, VideoCallsRepository repository,
      CallFeedbackPlayer callFeedbackPlayer, WebRtcVideoCallEngine webRtcEngine) {
    return new OutgoingConferenceVideoCallViewModel(savedStateHandle, startConferenceVideoCallUseCase, endVideoCallUseCase, repository, callFeedbackPlayer, webRtcEngine);
  }
}
