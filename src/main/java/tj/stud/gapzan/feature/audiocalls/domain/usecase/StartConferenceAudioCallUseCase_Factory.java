/*
 * Supplies StartConferenceAudioCallUseCase objects to Dagger from a single AudioCallsRepository
 * provider, which the constructor or create stores and get resolves before newInstance builds the
 * use case.
 */
package tj.stud.gapzan.feature.audiocalls.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.audiocalls.domain.repository.AudioCallsRepository;

public final class StartConferenceAudioCallUseCase_Factory implements Factory<StartConferenceAudioCallUseCase> {
  private final Provider<AudioCallsRepository> repositoryProvider;

  public StartConferenceAudioCallUseCase_Factory(
      Provider<AudioCallsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public StartConferenceAudioCallUseCase get() {
    // A repository is fetched and a new use case is built on every call. Any reuse of the
    // repository comes from how its provider is scoped.
    return newInstance(repositoryProvider.get());
  }

  public static StartConferenceAudioCallUseCase_Factory create(
      Provider<AudioCallsRepository> repositoryProvider) {
    return new StartConferenceAudioCallUseCase_Factory(repositoryProvider);
  }

  public static StartConferenceAudioCallUseCase newInstance(AudioCallsRepository repository) {
    return new StartConferenceAudioCallUseCase(repository);
  }
}
