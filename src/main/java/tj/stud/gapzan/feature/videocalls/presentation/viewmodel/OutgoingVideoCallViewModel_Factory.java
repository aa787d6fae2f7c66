/*
 * Builds OutgoingVideoCallViewModel instances for dependency injection out of six providers. The
 * constructor only stores the providers, and nothing is resolved yet. get() asks each provider for
 * one value, in the order of the view model's constructor parameters, and hands them to
 * newInstance, which calls that constructor. create() is a static way to obtain a new factory. The
 * providers are the only state, and the factory never caches what it builds.
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.calls.CallFeedbackPlayer;
import tj.stud.gapzan.feature.videocalls.data.webrtc.WebRtcVideoCallEngine;
import tj.stud.gapzan.feature.videocalls.domain.repository.VideoCallsRepository;
import tj.stud.gapzan.feature.videocalls.domain.usecase.EndVideoCallUseCase;
import tj.stud.gapzan.feature.videocalls.domain.usecase.StartVideoCallUseCase;

public final class OutgoingVideoCallViewModel_Factory implements Factory<OutgoingVideoCallViewModel> {
  /**
   * Providers are held instead of resolved values, so each dependency is looked up only when get()
   * runs, not when the factory is built.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<StartVideoCallUseCase> startVideoCallUseCaseProvider;

  private final Provider<EndVideoCallUseCase> endVideoCallUseCaseProvider;

  private final Provider<VideoCallsRepository> repositoryProvider;

  private final Provider<CallFeedbackPlayer> callFeedbackPlayerProvider;

  private final Provider<WebRtcVideoCallEngine> webRtcEngineProvider;

  public OutgoingVideoCallViewModel_Factory(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<StartVideoCallUseCase> startVideoCallUseCaseProvider,
      Provider<EndVideoCallUseCase> endVideoCallUseCaseProvider,
      Provider<VideoCallsRepository> repositoryProvider,
      Provider<CallFeedbackPlayer> callFeedbackPlayerProvider,
      Provider<WebRtcVideoCallEngine> webRtcEngineProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.startVideoCallUseCaseProvider = startVideoCallUseCaseProvider;
    this.endVideoCallUseCaseProvider = endVideoCallUseCaseProvider;
    this.repositoryProvider = repositoryProvider;
    this.callFeedbackPlayerProvider = callFeedbackPlayerProvider;
    this.webRtcEngineProvider = webRtcEngineProvider;
  }

  /**
   * Every call builds a new view model and queries all six providers again, so any unscoped
   * provider also yields a new dependency each time.
   */
  @Override
  public OutgoingVideoCallViewModel get() {
    return newInstance(savedStateHandleProvider.get(), startVideoCallUseCaseProvider.get(), endVideoCallUseCaseProvider.get(), repositoryProvider.get(), callFeedbackPlayerProvider.get(), webRtcEngineProvider.get());
  }

  /**
   * Returns a new factory on every call; unlike the key-module factories, there is no shared
   * instance.
   */
  public static OutgoingVideoCallViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<StartVideoCallUseCase> startVideoCallUseCaseProvider,
      Provider<EndVideoCallUseCase> endVideoCallUseCaseProvider,
      Provider<VideoCallsRepository> repositoryProvider,
      Provider<CallFeedbackPlayer> callFeedbackPlayerProvider,
      Provider<WebRtcVideoCallEngine> webRtcEngineProvider) {
    return new OutgoingVideoCallViewModel_Factory(savedStateHandleProvider, startVideoCallUseCaseProvider, endVideoCallUseCaseProvider, repositoryProvider, callFeedbackPlayerProvider, webRtcEngineProvider);
  }

  /**
   * Takes dependencies that are already resolved, so callers holding instances can bypass the
   * providers; it adds no checks, and arguments reach the constructor unchanged, nulls included.
   */
  public static OutgoingVideoCallViewModel newInstance(SavedStateHandle savedStateHandle,
      StartVideoCallUseCase startVideoCallUseCase, EndVideoCallUseCase endVideoCallUseCase,
      VideoCallsRepository repository, CallFeedbackPlayer callFeedbackPlayer,
      WebRtcVideoCallEngine webRtcEngine) {
    return new OutgoingVideoCallViewModel(savedStateHandle, startVideoCallUseCase, endVideoCallUseCase, repository, callFeedbackPlayer, webRtcEngine);
  }
}
