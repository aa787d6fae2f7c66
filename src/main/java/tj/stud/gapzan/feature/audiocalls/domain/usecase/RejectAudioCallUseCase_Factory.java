/*
 * Supplies RejectAudioCallUseCase objects to Dagger from one AudioCallsRepository provider, stored
 * at construction and read each time get runs before newInstance builds the use case.
 */
package tj.stud.gapzan.feature.audiocalls.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.audiocalls.domain.repository.AudioCallsRepository;

public final class RejectAudioCallUseCase_Factory implements Factory<RejectAudioCallUseCase> {
  private final Provider<AudioCallsRepository> repositoryProvider;

  public RejectAudioCallUseCase_Factory(Provider<AudioCallsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RejectAudioCallUseCase get() {
    // No instance is kept here, so two calls return two distinct use cases, possibly over the same
    // repository.
    return newInstance(repositoryProvider.get());
  }

  public static RejectAudioCallUseCase_Factory create(
      Provider<AudioCallsRepository> repositoryProvider) {
    return new RejectAudioCallUseCase_Factory(repositoryProvider);
  }

  public static RejectAudioCallUseCase newInstance(AudioCallsRepository repository) {
    return new RejectAudioCallUseCase(repository);
  }
}
