/*
 * Supplies ActiveVideoCallViewModel instances to Dagger from nine providers: context, saved state,
 * error formatting, the video calls repository, the end-call use case, the WebRTC engine, call
 * feedback, the session coordinator and mutual-follow recommendations. The constructor and create
 * only store the providers, so no dependency is built until get runs. get asks each provider once,
 * in a fixed order, and passes the results to newInstance, which calls the view model constructor.
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.calls.CallFeedbackPlayer;
import tj.stud.gapzan.core.data.follow.MutualFollowRecommendationsLoader;
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.videocalls.data.webrtc.WebRtcVideoCallEngine;
import tj.stud.gapzan.feature.videocalls.domain.repository.VideoCallsRepository;
import tj.stud.gapzan.feature.videocalls.domain.usecase.EndVideoCallUseCase;
import tj.stud.gapzan.feature.videocalls.presentation.VideoCallSessionCoordinator;

public final class ActiveVideoCallViewModel_Factory implements Factory<ActiveVideoCallViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<VideoCallsRepository> repositoryProvider;

  private final Provider<EndVideoCallUseCase> endVideoCallUseCaseProvider;

  private final Provider<WebRtcVideoCallEngine> webRtcEngineProvider;

  private final Provider<CallFeedbackPlayer> callFeedbackPlayerProvider;

  /**
   * The coordinator comes from the graph like the repository does, so whether screens share one
   * coordinator depends on how the graph binds VideoCallSessionCoordinator, not on this factory.
   */
  private final Provider<VideoCallSessionCoordinator> sessionCoordinatorProvider;

  private final Provider<MutualFollowRecommendationsLoader> mutualFollowRecommendationsLoaderProvider;

  /**
   * Only stores the providers without calling them, so creating the factory builds none of the
   * nine dependencies.
   */
  public ActiveVideoCallViewModel_Factory(Provider<Context> contextProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<VideoCallsRepository> repositoryProvider,
      Provider<EndVideoCallUseCase> endVideoCallUseCaseProvider,
      Provider<WebRtcVideoCallEngine> webRtcEngineProvider,
      Provider<CallFeedbackPlayer> callFeedbackPlayerProvider,
      Provider<VideoCallSessionCoordinator> sessionCoordinatorProvider,
      Provider<MutualFollowRecommendationsLoader> mutualFollowRecommendationsLoaderProvider) {
    this.contextProvider = contextProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.errorFormatterProvider = errorFormatterProvider;
    this.repositoryProvider = repositoryProvider;
    this.endVideoCallUseCaseProvider = endVideoCallUseCaseProvider;
    this.webRtcEngineProvider = webRtcEngineProvider;
    this.callFeedbackPlayerProvider = callFeedbackPlayerProvider;
    this.sessionCoordinatorProvider = sessionCoordinatorProvider;
    this.mutualFollowRecommendationsLoaderProvider = mutualFollowRecommendationsLoaderProvider;
  }

  @Override
  public ActiveVideoCallViewModel get() {
    // Each call resolves all nine providers in parameter order and builds a fresh view model. If a
    // provider throws, the view model constructor never runs, and providers earlier in the list
    // may already have built their instances.
    return newInstance(contextProvider.get(), savedStateHandleProvider.get(), errorFormatterProvider.get(), repositoryProvider.get(), endVideoCallUseCaseProvider.get(), webRtcEngineProvider.get(), callFeedbackPlayerProvider.get(), sessionCoordinatorProvider.get(), mutualFollowRecommendationsLoaderProvider.get());
  }

  /**
   * Equivalent to calling the constructor with the same nine providers in the same order.
   */
  public static ActiveVideoCallViewModel_Factory create(Provider<Context> contextProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<VideoCallsRepository> repositoryProvider,
      Provider<EndVideoCallUseCase> endVideoCallUseCaseProvider,
      Provider<WebRtcVideoCallEngine> webRtcEngineProvider,
      Provider<CallFeedbackPlayer> callFeedbackPlayerProvider,
      Provider<VideoCallSessionCoordinator> sessionCoordinatorProvider,
      Provider<MutualFollowRecommendationsLoader> mutualFollowRecommendationsLoaderProvider) {
    return new ActiveVideoCallViewModel_Factory(contextProvider, savedStateHandleProvider, errorFormatterProvider, repositoryProvider, endVideoCallUseCaseProvider, webRtcEngineProvider, callFeedbackPlayerProvider, sessionCoordinatorProvider, mutualFollowRecommendationsLoaderProvider);
  }

  /**
   * Builds the view model from dependencies that are already resolved, skipping the providers. get
   * delegates here, so any change to the constructor's parameters has to be mirrored in this
   * method and in the argument list inside get.
   */
  public static ActiveVideoCallViewModel newInstance(Context context,
      SavedStateHandle savedStateHandle, UserFacingErrorFormatter errorFormatter,
      VideoCallsRepository repository, EndVideoCallUseCase endVideoCallUseCase,
      WebRtcVideoCallEngine webRtcEngine, CallFeedbackPlayer callFeedbackPlayer,
      VideoCallSessionCoordinator sessionCoordinator,
      MutualFollowRecommendationsLoader mutualFollowRecommendationsLoader) {
    return new ActiveVideoCallViewModel(context, savedStateHandle, errorFormatter, repository, endVideoCallUseCase, webRtcEngine, callFeedbackPlayer, sessionCoordinator, mutualFollowRecommendationsLoader);
  }
}
