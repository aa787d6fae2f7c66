/*
 * Supplies AcceptAudioCallUseCase objects to Dagger from a single AudioCallsRepository provider,
 * which is read only when get runs and then handed to newInstance.
 */
package tj.stud.gapzan.feature.audiocalls.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.audiocalls.domain.repository.AudioCallsRepository;

public final class AcceptAudioCallUseCase_Factory implements Factory<AcceptAudioCallUseCase> {
  private final Provider<AudioCallsRepository> repositoryProvider;

  public AcceptAudioCallUseCase_Factory(Provider<AudioCallsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AcceptAudioCallUseCase get() {
    // Nothing is cached: each call builds a new use case around whatever repository the provider
    // returns at that moment.
    return newInstance(repositoryProvider.get());
  }

  public static AcceptAudioCallUseCase_Factory create(
      Provider<AudioCallsRepository> repositoryProvider) {
    return new AcceptAudioCallUseCase_Factory(repositoryProvider);
  }

  public static AcceptAudioCallUseCase newInstance(AudioCallsRepository repository) {
    return new AcceptAudioCallUseCase(repository);
  }
}
