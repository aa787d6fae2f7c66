/*
 * Builds OutgoingAudioCallViewModel instances for Dagger. The constructor or create keeps seven
 * providers, and get() pulls one value from each and forwards them through newInstance to the view
 * model constructor. No provider is called before get(), so building the factory costs nothing and
 * each view model gets its dependencies at the moment it is made. newInstance can also be called
 * directly with ready dependencies.
 */
package tj.stud.gapzan.feature.audiocalls.presentation.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.calls.CallFeedbackPlayer;
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.audiocalls.data.webrtc.WebRtcAudioCallEngine;
import tj.stud.gapzan.feature.audiocalls.domain.repository.AudioCallsRepository;
import tj.stud.gapzan.feature.audiocalls.domain.usecase.EndAudioCallUseCase;
import tj.stud.gapzan.feature.audiocalls.domain.usecase.StartAudioCallUseCase;

public final class OutgoingAudioCallViewModel_Factory implements Factory<OutgoingAudioCallViewModel> {
  /**
   * The seven provider fields are assigned once and only read in get(); no other state is kept, so
   * the same factory can be reused for every creation.
   */
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<StartAudioCallUseCase> startAudioCallUseCaseProvider;

  private final Provider<EndAudioCallUseCase> endAudioCallUseCaseProvider;

  private final Provider<AudioCallsRepository> repositoryProvider;

  private final Provider<CallFeedbackPlayer> callFeedbackPlayerProvider;

  private final Provider<WebRtcAudioCallEngine> webRtcEngineProvider;

  /**
   * Stores the providers unchanged and calls none of them; the argument order is the one create
   * and get() rely on.
   */
  public OutgoingAudioCallViewModel_Factory(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<StartAudioCallUseCase> startAudioCallUseCaseProvider,
      Provider<EndAudioCallUseCase> endAudioCallUseCaseProvider,
      Provider<AudioCallsRepository> repositoryProvider,
      Provider<CallFeedbackPlayer> callFeedbackPlayerProvider,
      Provider<WebRtcAudioCallEngine> webRtcEngineProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.startAudioCallUseCaseProvider = startAudioCallUseCaseProvider;
    this.endAudioCallUseCaseProvider = endAudioCallUseCaseProvider;
    this.repositoryProvider = repositoryProvider;
    this.callFeedbackPlayerProvider = callFeedbackPlayerProvider;
    this.webRtcEngineProvider = webRtcEngineProvider;
  }

  @Override
  public OutgoingAudioCallViewModel get() {
    // Reads all seven providers in the constructor's order and returns a new view model each time;
    // no instance is kept between calls.
    return newInstance(errorFormatterProvider.get(), savedStateHandleProvider.get(), startAudioCallUseCaseProvider.get(), endAudioCallUseCaseProvider.get(), repositoryProvider.get(), callFeedbackPlayerProvider.get(), webRtcEngineProvider.get());
  }

  /**
   * Same result as the public constructor with the same providers in the same order.
   */
  public static OutgoingAudioCallViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<StartAudioCallUseCase> startAudioCallUseCaseProvider,
      Provider<EndAudioCallUseCase> endAudioCallUseCaseProvider,
      Provider<AudioCallsRepository> repositoryProvider,
      Provider<CallFeedbackPlayer> callFeedbackPlayerProvider,
      Provider<WebRtcAudioCallEngine> webRtcEngineProvider) {
    return new OutgoingAudioCallViewModel_Factory(errorFormatterProvider, savedStateHandleProvider, startAudioCallUseCaseProvider, endAudioCallUseCaseProvider, repositoryProvider, callFeedbackPlayerProvider, webRtcEngineProvider);
  }

  /**
   * Order differs from the incoming factory: error formatter, saved state, start and end use
   * cases, then repository, feedback player and WebRTC engine; every type is distinct, so a
   * misplaced argument fails to compile.
   */
  public static OutgoingAudioCallViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      SavedStateHandle savedStateHandle, StartAudioCallUseCase startAudioCallUseCase,
      EndAudioCallUseCase endAudioCallUseCase, AudioCallsRepository repository,
      CallFeedbackPlayer callFeedbackPlayer, WebRtcAudioCallEngine webRtcEngine) {
    return new OutgoingAudioCallViewModel(errorFormatter, savedStateHandle, startAudioCallUseCase, endAudioCallUseCase, repository, callFeedbackPlayer, webRtcEngine);
  }
}
