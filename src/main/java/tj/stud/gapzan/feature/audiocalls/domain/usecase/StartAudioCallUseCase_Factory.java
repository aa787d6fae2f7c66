/*
 * Supplies StartAudioCallUseCase objects to Dagger from one AudioCallsRepository provider,
 * resolved on each get and passed to newInstance, which calls the use case constructor.
 */
package tj.stud.gapzan.feature.audiocalls.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.audiocalls.domain.repository.AudioCallsRepository;

public final class StartAudioCallUseCase_Factory implements Factory<StartAudioCallUseCase> {
  private final Provider<AudioCallsRepository> repositoryProvider;

  public StartAudioCallUseCase_Factory(Provider<AudioCallsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public StartAudioCallUseCase get() {
    // Every call creates a new use case. A provider that throws stops creation and the exception
    // leaves get unchanged.
    return newInstance(repositoryProvider.get());
  }

  public static StartAudioCallUseCase_Factory create(
      Provider<AudioCallsRepository> repositoryProvider) {
    return new StartAudioCallUseCase_Factory(repositoryProvider);
  }

  public static StartAudioCallUseCase newInstance(AudioCallsRepository repository) {
    return new StartAudioCallUseCase(repository);
  }
}
