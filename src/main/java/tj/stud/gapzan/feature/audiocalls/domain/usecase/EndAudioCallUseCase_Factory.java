/*
 * Supplies EndAudioCallUseCase objects to Dagger by wrapping one AudioCallsRepository provider,
 * which is resolved on every get and passed through newInstance to the constructor.
 */
package tj.stud.gapzan.feature.audiocalls.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.audiocalls.domain.repository.AudioCallsRepository;

public final class EndAudioCallUseCase_Factory implements Factory<EndAudioCallUseCase> {
  private final Provider<AudioCallsRepository> repositoryProvider;

  public EndAudioCallUseCase_Factory(Provider<AudioCallsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public EndAudioCallUseCase get() {
    // Each call yields a fresh use case. Whether the repository inside it is shared depends on
    // that repository's own binding.
    return newInstance(repositoryProvider.get());
  }

  public static EndAudioCallUseCase_Factory create(Provider<AudioCallsRepository> repositoryProvider) {
    return new EndAudioCallUseCase_Factory(repositoryProvider);
  }

  public static EndAudioCallUseCase newInstance(AudioCallsRepository repository) {
    return new EndAudioCallUseCase(repository);
  }
}
