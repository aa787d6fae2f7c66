/*
 * Builds StartVideoCallUseCase from a single VideoCallsRepository provider.
 */
package tj.stud.gapzan.feature.videocalls.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.videocalls.domain.repository.VideoCallsRepository;

public final class StartVideoCallUseCase_Factory implements Factory<StartVideoCallUseCase> {
  private final Provider<VideoCallsRepository> repositoryProvider;

  public StartVideoCallUseCase_Factory(Provider<VideoCallsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public StartVideoCallUseCase get() {
    // The provider is read at each call rather than at construction, so the factory can exist
    // before the repository does.
    return newInstance(repositoryProvider.get());
  }

  public static StartVideoCallUseCase_Factory create(
      Provider<VideoCallsRepository> repositoryProvider) {
    return new StartVideoCallUseCase_Factory(repositoryProvider);
  }

  /**
   * Follows the same construction path as get(), for a repository already in hand.
   */
  public static StartVideoCallUseCase newInstance(VideoCallsRepository repository) {
    return new StartVideoCallUseCase(repository);
  }
}
