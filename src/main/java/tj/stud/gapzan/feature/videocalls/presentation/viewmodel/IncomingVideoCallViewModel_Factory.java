/*
 * Supplies IncomingVideoCallViewModel instances to Dagger from seven providers: error formatting,
 * saved state, the video calls repository, the accept and reject use cases, call feedback and the
 * WebRTC engine. Construction and create only keep the providers. get resolves each one once and
 * hands the results to newInstance in the constructor's parameter order, which starts with the
 * error formatter rather than the saved state.
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.calls.CallFeedbackPlayer;
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.videocalls.data.webrtc.WebRtcVideoCallEngine;
import tj.stud.gapzan.feature.videocalls.domain.repository.VideoCallsRepository;
import tj.stud.gapzan.feature.videocalls.domain.usecase.AcceptVideoCallUseCase;
import tj.stud.gapzan.feature.videocalls.domain.usecase.RejectVideoCallUseCase;

public final class IncomingVideoCallViewModel_Factory implements Factory<IncomingVideoCallViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<VideoCallsRepository> repositoryProvider;

  private final Provider<AcceptVideoCallUseCase> acceptVideoCallUseCaseProvider;

  private final Provider<RejectVideoCallUseCase> rejectVideoCallUseCaseProvider;

  private final Provider<CallFeedbackPlayer> callFeedbackPlayerProvider;

  /**
   * The engine is resolved on every get, so the graph's binding for WebRtcVideoCallEngine decides
   * whether incoming and active call view models share one engine.
   */
  private final Provider<WebRtcVideoCallEngine> webRtcEngineProvider;

  /**
   * Only stores the providers, so building the factory creates none of the seven dependencies.
   */
  public IncomingVideoCallViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<VideoCallsRepository> repositoryProvider,
      Provider<AcceptVideoCallUseCase> acceptVideoCallUseCaseProvider,
      Provider<RejectVideoCallUseCase> rejectVideoCallUseCaseProvider,
      Provider<CallFeedbackPlayer> callFeedbackPlayerProvider,
      Provider<WebRtcVideoCallEngine> webRtcEngineProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
    this.acceptVideoCallUseCaseProvider = acceptVideoCallUseCaseProvider;
    this.rejectVideoCallUseCaseProvider = rejectVideoCallUseCaseProvider;
    this.callFeedbackPlayerProvider = callFeedbackPlayerProvider;
    this.webRtcEngineProvider = webRtcEngineProvider;
  }

  @Override
  public IncomingVideoCallViewModel get() {
    // Each call resolves every provider in order and builds a new view model. If a provider
    // throws, the view model constructor never runs.
    return newInstance(errorFormatterProvider.get(), savedStateHandleProvider.get(), repositoryProvider.get(), acceptVideoCallUseCaseProvider.get(), rejectVideoCallUseCaseProvider.get(), callFeedbackPlayerProvider.get(), webRtcEngineProvider.get());
  }

  /**
   * Equivalent to calling the constructor with the same seven providers in the same order.
   */
  public static IncomingVideoCallViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<VideoCallsRepository> repositoryProvider,
      Provider<AcceptVideoCallUseCase> acceptVideoCallUseCaseProvider,
      Provider<RejectVideoCallUseCase> rejectVideoCallUseCaseProvider,
      Provider<CallFeedbackPlayer> callFeedbackPlayerProvider,
      Provider<WebRtcVideoCallEngine> webRtcEngineProvider) {
    return new IncomingVideoCallViewModel_Factory(errorFormatterProvider, savedStateHandleProvider, repositoryProvider, acceptVideoCallUseCaseProvider, rejectVideoCallUseCaseProvider, callFeedbackPlayerProvider, webRtcEngineProvider);
  }

  /**
   * Builds the view model from dependencies already in hand. get delegates here, so a change to
   * the constructor's parameters has to be mirrored in this method and in get.
   */
  public static IncomingVideoCallViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      SavedStateHandle savedStateHandle, VideoCallsRepository repository,
      AcceptVideoCallUseCase acceptVideoCallUseCase,
      RejectVideoCallUseCase rejectVideoCallUseCase, CallFeedbackPlayer callFeedbackPlayer,
      WebRtcVideoCallEngine webRtcEngine) {
    return new IncomingVideoCallViewModel(errorFormatter, savedStateHandle, repository, acceptVideoCallUseCase, rejectVideoCallUseCase, callFeedbackPlayer, webRtcEngine);
  }
}
