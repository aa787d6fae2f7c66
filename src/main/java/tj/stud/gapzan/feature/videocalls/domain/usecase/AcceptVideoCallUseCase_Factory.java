/*
 * Builds AcceptVideoCallUseCase from one VideoCallsRepository provider. On each get(), it reads
 * the repository and passes it to the use case's constructor through newInstance.
 */
package tj.stud.gapzan.feature.videocalls.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.videocalls.domain.repository.VideoCallsRepository;

public final class AcceptVideoCallUseCase_Factory implements Factory<AcceptVideoCallUseCase> {
  private final Provider<VideoCallsRepository> repositoryProvider;

  public AcceptVideoCallUseCase_Factory(Provider<VideoCallsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AcceptVideoCallUseCase get() {
    // Creates a new use case each time. Which repository instance it receives depends on how that
    // provider is scoped.
    return newInstance(repositoryProvider.get());
  }

  public static AcceptVideoCallUseCase_Factory create(
      Provider<VideoCallsRepository> repositoryProvider) {
    return new AcceptVideoCallUseCase_Factory(repositoryProvider);
  }

  public static AcceptVideoCallUseCase newInstance(VideoCallsRepository repository) {
    return new AcceptVideoCallUseCase(repository);
  }
}
