/*
 * Builds LiveWatchViewModel for Dagger from four providers. The constructor only stores the
 * providers; each get() call pulls one value from every provider and hands them to newInstance,
 * which calls the view model constructor. The static create and newInstance methods let callers
 * build the factory, or the view model, without calling get().
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.reels.data.webrtc.LiveStreamWebRtcEngine;
import tj.stud.gapzan.feature.reels.domain.repository.LiveStreamsRepository;

public final class LiveWatchViewModel_Factory implements Factory<LiveWatchViewModel> {
  /**
   * Values are not requested from the providers until get() runs, so creating the factory creates
   * none of the dependencies.
   */
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<LiveStreamsRepository> repositoryProvider;

  private final Provider<LiveStreamWebRtcEngine> webRtcEngineProvider;

  public LiveWatchViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<LiveStreamsRepository> repositoryProvider,
      Provider<LiveStreamWebRtcEngine> webRtcEngineProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
    this.webRtcEngineProvider = webRtcEngineProvider;
  }

  @Override
  public LiveWatchViewModel get() {
    // Java evaluates these arguments left to right, so the providers are queried in parameter
    // order. If one of them throws, the later ones are not queried and no view model is built.
    return newInstance(errorFormatterProvider.get(), savedStateHandleProvider.get(), repositoryProvider.get(), webRtcEngineProvider.get());
  }

  public static LiveWatchViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<LiveStreamsRepository> repositoryProvider,
      Provider<LiveStreamWebRtcEngine> webRtcEngineProvider) {
    return new LiveWatchViewModel_Factory(errorFormatterProvider, savedStateHandleProvider, repositoryProvider, webRtcEngineProvider);
  }

  public static LiveWatchViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      SavedStateHandle savedStateHandle, LiveStreamsRepository repository,
      LiveStreamWebRtcEngine webRtcEngine) {
    return new LiveWatchViewModel(errorFormatter, savedStateHandle, repository, webRtcEngine);
  }
}
