/*
 * Assembles ActiveAudioCallViewModel for Dagger from eight providers: an error formatter, an app
 * Context, a SavedStateHandle, the audio-calls repository, the end-call use case, the WebRTC
 * engine, a call feedback player and a mutual-follow recommendations loader. The constructor and
 * create only store the providers, and nothing is resolved until get runs. get pulls one value
 * from each provider and forwards them by position to newInstance, which calls the view model
 * constructor. ActiveAudioCallViewModel_HiltModules enters the same view model class into Hilt's
 * view model map.
 */
package tj.stud.gapzan.feature.audiocalls.presentation.viewmodel;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.calls.CallFeedbackPlayer;
import tj.stud.gapzan.core.data.follow.MutualFollowRecommendationsLoader;
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.audiocalls.data.webrtc.WebRtcAudioCallEngine;
import tj.stud.gapzan.feature.audiocalls.domain.repository.AudioCallsRepository;
import tj.stud.gapzan.feature.audiocalls.domain.usecase.EndAudioCallUseCase;

public final class ActiveAudioCallViewModel_Factory implements Factory<ActiveAudioCallViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<Context> appContextProvider;

  /**
   * The handle comes from a provider like every other argument, so each get receives whatever
   * handle this provider yields at that call.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<AudioCallsRepository> repositoryProvider;

  private final Provider<EndAudioCallUseCase> endAudioCallUseCaseProvider;

  private final Provider<WebRtcAudioCallEngine> webRtcEngineProvider;

  private final Provider<CallFeedbackPlayer> callFeedbackPlayerProvider;

  private final Provider<MutualFollowRecommendationsLoader> mutualFollowRecommendationsLoaderProvider;

  public ActiveAudioCallViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<Context> appContextProvider, Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<AudioCallsRepository> repositoryProvider,
      Provider<EndAudioCallUseCase> endAudioCallUseCaseProvider,
      Provider<WebRtcAudioCallEngine> webRtcEngineProvider,
      Provider<CallFeedbackPlayer> callFeedbackPlayerProvider,
      Provider<MutualFollowRecommendationsLoader> mutualFollowRecommendationsLoaderProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.appContextProvider = appContextProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
    this.endAudioCallUseCaseProvider = endAudioCallUseCaseProvider;
    this.webRtcEngineProvider = webRtcEngineProvider;
    this.callFeedbackPlayerProvider = callFeedbackPlayerProvider;
    this.mutualFollowRecommendationsLoaderProvider = mutualFollowRecommendationsLoaderProvider;
  }

  @Override
  public ActiveAudioCallViewModel get() {
    // Providers are resolved left to right in constructor order. If any one throws, no view model
    // is built and the exception leaves get. The engine has its own provider, which, through
    // WebRtcAudioCallEngine_Factory, can build a new engine on each call unless that binding is
    // scoped.
    return newInstance(errorFormatterProvider.get(), appContextProvider.get(), savedStateHandleProvider.get(), repositoryProvider.get(), endAudioCallUseCaseProvider.get(), webRtcEngineProvider.get(), callFeedbackPlayerProvider.get(), mutualFollowRecommendationsLoaderProvider.get());
  }

  /**
   * Static alternative to the constructor that takes the same eight providers in the same order
   * and adds no behaviour.
   */
  public static ActiveAudioCallViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<Context> appContextProvider, Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<AudioCallsRepository> repositoryProvider,
      Provider<EndAudioCallUseCase> endAudioCallUseCaseProvider,
      Provider<WebRtcAudioCallEngine> webRtcEngineProvider,
      Provider<CallFeedbackPlayer> callFeedbackPlayerProvider,
      Provider<MutualFollowRecommendationsLoader> mutualFollowRecommendationsLoaderProvider) {
    return new ActiveAudioCallViewModel_Factory(errorFormatterProvider, appContextProvider, savedStateHandleProvider, repositoryProvider, endAudioCallUseCaseProvider, webRtcEngineProvider, callFeedbackPlayerProvider, mutualFollowRecommendationsLoaderProvider);
  }

  /**
   * Parameter order mirrors the view model constructor. The repository and the end-call use case
   * arrive as separate inputs, so the view model receives the repository directly as well as
   * inside the use case.
   */
  public static ActiveAudioCallViewModel newInstance(
      UserFacingErrorFormatter errorFormatter, Context appContext,
      SavedStateHandle savedStateHandle, AudioCallsRepository repository,
      EndAudioCallUseCase endAudioCallUseCase, WebRtcAudioCallEngine webRtcEngine,
      CallFeedbackPlayer callFeedbackPlayer,
      MutualFollowRecommendationsLoader mutualFollowRecommendationsLoader) {
    return new ActiveAudioCallViewModel(errorFormatter, appContext, savedStateHandle, repository, endAudioCallUseCase, webRtcEngine, callFeedbackPlayer, mutualFollowRecommendationsLoader);
  }
}
