/*
 * Builds OutgoingConferenceAudioCallViewModel instances for Dagger. The constructor or create
 * holds six providers, and get() asks each for a value and passes them through newInstance to the
 * view model constructor. No error formatter provider is taken here, so the view model's
 * constructor has six parameters. Nothing is resolved until get() runs, and newInstance also
 * accepts ready dependencies directly.
 */
package tj.stud.gapzan.feature.audiocalls.presentation.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.calls.CallFeedbackPlayer;
import tj.stud.gapzan.feature.audiocalls.data.webrtc.WebRtcAudioCallEngine;
import tj.stud.gapzan.feature.audiocalls.domain.repository.AudioCallsRepository;
import tj.stud.gapzan.feature.audiocalls.domain.usecase.EndAudioCallUseCase;
import tj.stud.gapzan.feature.audiocalls.domain.usecase.StartConferenceAudioCallUseCase;

public final class OutgoingConferenceAudioCallViewModel_Factory implements Factory<OutgoingConferenceAudioCallViewModel> {
  /**
   * Six provider fields are set once and read only in get(); the factory keeps no other state and
   * can be reused for any number of view models.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<StartConferenceAudioCallUseCase> startConferenceAudioCallUseCaseProvider;

  private final Provider<EndAudioCallUseCase> endAudioCallUseCaseProvider;

  private final Provider<AudioCallsRepository> repositoryProvider;

  private final Provider<CallFeedbackPlayer> callFeedbackPlayerProvider;

  private final Provider<WebRtcAudioCallEngine> webRtcEngineProvider;

  /**
   * Only stores the providers; no dependency is created while the factory itself is built.
   */
  public OutgoingConferenceAudioCallViewModel_Factory(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<StartConferenceAudioCallUseCase> startConferenceAudioCallUseCaseProvider,
      Provider<EndAudioCallUseCase> endAudioCallUseCaseProvider,
      Provider<AudioCallsRepository> repositoryProvider,
      Provider<CallFeedbackPlayer> callFeedbackPlayerProvider,
      Provider<WebRtcAudioCallEngine> webRtcEngineProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.startConferenceAudioCallUseCaseProvider = startConferenceAudioCallUseCaseProvider;
    this.endAudioCallUseCaseProvider = endAudioCallUseCaseProvider;
    this.repositoryProvider = repositoryProvider;
    this.callFeedbackPlayerProvider = callFeedbackPlayerProvider;
    this.webRtcEngineProvider = webRtcEngineProvider;
  }

  @Override
  public OutgoingConferenceAudioCallViewModel get() {
    // Reads the six providers in constructor order and returns a fresh view model on every call,
    // caching nothing.
    return newInstance(savedStateHandleProvider.get(), startConferenceAudioCallUseCaseProvider.get(), endAudioCallUseCaseProvider.get(), repositoryProvider.get(), callFeedbackPlayerProvider.get(), webRtcEngineProvider.get());
  }

  /**
   * Equivalent to the public constructor with the same six providers in the same order.
   */
  public static OutgoingConferenceAudioCallViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<StartConferenceAudioCallUseCase> startConferenceAudioCallUseCaseProvider,
      Provider<EndAudioCallUseCase> endAudioCallUseCaseProvider,
      Provider<AudioCallsRepository> repositoryProvider,
      Provider<CallFeedbackPlayer> callFeedbackPlayerProvider,
      Provider<WebRtcAudioCallEngine> webRtcEngineProvider) {
    return new OutgoingConferenceAudioCallViewModel_Factory(savedStateHandleProvider, startConferenceAudioCallUseCaseProvider, endAudioCallUseCaseProvider, repositoryProvider, callFeedbackPlayerProvider, webRtcEngineProvider);
  }

  /**
   * Constructor order: saved state, conference start use case, end use case, repository, feedback
   * player, WebRTC engine; all six types differ, so reordering them fails to compile.
   */
  public static OutgoingConferenceAudioCallViewModel newInstance(SavedStateHandle savedStateHandle,
      StartConferenceAudioCallUseCase startConferenceAudioCallUseCase,
      EndAudioCallUseCase endAudioCallUseCase, AudioCallsRepository repository,
      CallFeedbackPlayer callFeedbackPlayer, WebRtcAudioCallEngine webRtcEngine) {
    return new OutgoingConferenceAudioCallViewModel(savedStateHandle, startConferenceAudioCallUseCase, endAudioCallUseCase, repository, callFeedbackPlayer, webRtcEngine);
  }
}
