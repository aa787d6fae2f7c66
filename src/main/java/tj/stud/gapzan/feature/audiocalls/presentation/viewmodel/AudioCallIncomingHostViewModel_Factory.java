/*
 * Builds AudioCallIncomingHostViewModel for Dagger from two providers: the audio-calls repository
 * and an IncomingCallPresentationTracker. The constructor or create stores the providers, and they
 * are only read when get runs. get passes both values in that order to newInstance, which calls
 * the view model constructor.
 */
package tj.stud.gapzan.feature.audiocalls.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.calls.IncomingCallPresentationTracker;
import tj.stud.gapzan.feature.audiocalls.domain.repository.AudioCallsRepository;

public final class AudioCallIncomingHostViewModel_Factory implements Factory<AudioCallIncomingHostViewModel> {
  private final Provider<AudioCallsRepository> repositoryProvider;

  private final Provider<IncomingCallPresentationTracker> presentationTrackerProvider;

  public AudioCallIncomingHostViewModel_Factory(Provider<AudioCallsRepository> repositoryProvider,
      Provider<IncomingCallPresentationTracker> presentationTrackerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.presentationTrackerProvider = presentationTrackerProvider;
  }

  @Override
  public AudioCallIncomingHostViewModel get() {
    // Each call resolves both providers again and builds a new view model. Whether the tracker is
    // shared between view models depends on its own binding.
    return newInstance(repositoryProvider.get(), presentationTrackerProvider.get());
  }

  public static AudioCallIncomingHostViewModel_Factory create(
      Provider<AudioCallsRepository> repositoryProvider,
      Provider<IncomingCallPresentationTracker> presentationTrackerProvider) {
    return new AudioCallIncomingHostViewModel_Factory(repositoryProvider, presentationTrackerProvider);
  }

  public static AudioCallIncomingHostViewModel newInstance(AudioCallsRepository repository,
      IncomingCallPresentationTracker presentationTracker) {
    return new AudioCallIncomingHostViewModel(repository, presentationTracker);
  }
}
