/*
 * Builds IncomingAudioCallViewModel instances for Dagger. The constructor or create stores seven
 * providers without calling them, and each get() call asks every provider for a value and passes
 * the results through newInstance to the view model constructor. Dependencies are therefore
 * resolved when a view model is made, not when the factory is built. newInstance lets a caller
 * that already holds the dependencies build the view model without any providers.
 */
package tj.stud.gapzan.feature.audiocalls.presentation.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.calls.CallFeedbackPlayer;
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.audiocalls.data.webrtc.WebRtcAudioCallEngine;
import tj.stud.gapzan.feature.audiocalls.domain.repository.AudioCallsRepository;
import tj.stud.gapzan.feature.audiocalls.domain.usecase.AcceptAudioCallUseCase;
import tj.stud.gapzan.feature.audiocalls.domain.usecase.RejectAudioCallUseCase;

public final class IncomingAudioCallViewModel_Factory implements Factory<IncomingAudioCallViewModel> {
  /**
   * Every provider field is set once in the constructor and read only inside get(); the factory
   * keeps no other state, so one factory can serve any number of view model creations.
   */
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<AudioCallsRepository> repositoryProvider;

  private final Provider<AcceptAudioCallUseCase> acceptAudioCallUseCaseProvider;

  private final Provider<RejectAudioCallUseCase> rejectAudioCallUseCaseProvider;

  private final Provider<CallFeedbackPlayer> callFeedbackPlayerProvider;

  private final Provider<WebRtcAudioCallEngine> webRtcEngineProvider;

  /**
   * Only stores the providers, so building the factory creates none of the dependencies; the
   * parameter order matches create and newInstance.
   */
  public IncomingAudioCallViewModel_Factory(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<AudioCallsRepository> repositoryProvider,
      Provider<AcceptAudioCallUseCase> acceptAudioCallUseCaseProvider,
      Provider<RejectAudioCallUseCase> rejectAudioCallUseCaseProvider,
      Provider<CallFeedbackPlayer> callFeedbackPlayerProvider,
      Provider<WebRtcAudioCallEngine> webRtcEngineProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
    this.acceptAudioCallUseCaseProvider = acceptAudioCallUseCaseProvider;
    this.rejectAudioCallUseCaseProvider = rejectAudioCallUseCaseProvider;
    this.callFeedbackPlayerProvider = callFeedbackPlayerProvider;
    this.webRtcEngineProvider = webRtcEngineProvider;
  }

  @Override
  public IncomingAudioCallViewModel get() {
    // Each call queries all seven providers in the constructor's parameter order and returns a new
    // view model; nothing is cached here, so two calls give two separate instances.
    return newInstance(errorFormatterProvider.get(), savedStateHandleProvider.get(), repositoryProvider.get(), acceptAudioCallUseCaseProvider.get(), rejectAudioCallUseCaseProvider.get(), callFeedbackPlayerProvider.get(), webRtcEngineProvider.get());
  }

  /**
   * Gives the same result as calling the constructor with the same seven providers, in the same
   * order.
   */
  public static IncomingAudioCallViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<AudioCallsRepository> repositoryProvider,
      Provider<AcceptAudioCallUseCase> acceptAudioCallUseCaseProvider,
      Provider<RejectAudioCallUseCase> rejectAudioCallUseCaseProvider,
      Provider<CallFeedbackPlayer> callFeedbackPlayerProvider,
      Provider<WebRtcAudioCallEngine> webRtcEngineProvider) {
    return new IncomingAudioCallViewModel_Factory(errorFormatterProvider, savedStateHandleProvider, repositoryProvider, acceptAudioCallUseCaseProvider, rejectAudioCallUseCaseProvider, callFeedbackPlayerProvider, webRtcEngineProvider);
  }

  /**
   * Hands the dependencies straight to the constructor in its order: error formatter, saved state,
   * repository, accept and reject use cases, feedback player, then the WebRTC engine; because all
   * seven types differ, a swapped argument fails to compile rather than misrouting a dependency.
   */
  public static IncomingAudioCallViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      SavedStateHandle savedStateHandle, AudioCallsRepository repository,
      AcceptAudioCallUseCase acceptAudioCallUseCase,
      RejectAudioCallUseCase rejectAudioCallUseCase, CallFeedbackPlayer callFeedbackPlayer,
      WebRtcAudioCallEngine webRtcEngine) {
    return new IncomingAudioCallViewModel(errorFormatter, savedStateHandle, repository, acceptAudioCallUseCase, rejectAudioCallUseCase, callFeedbackPlayer, webRtcEngine);
  }
}
