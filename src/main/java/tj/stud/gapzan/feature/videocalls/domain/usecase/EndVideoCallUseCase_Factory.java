/*
 * Builds EndVideoCallUseCase from the single VideoCallsRepository provider passed to create().
 */
package tj.stud.gapzan.feature.videocalls.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.videocalls.domain.repository.VideoCallsRepository;

public final class EndVideoCallUseCase_Factory implements Factory<EndVideoCallUseCase> {
  private final Provider<VideoCallsRepository> repositoryProvider;

  public EndVideoCallUseCase_Factory(Provider<VideoCallsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public EndVideoCallUseCase get() {
    // Each get() reads the provider again and builds a separate use case, so nothing is cached in
    // this factory.
    return newInstance(repositoryProvider.get());
  }

  public static EndVideoCallUseCase_Factory create(
      Provider<VideoCallsRepository> repositoryProvider) {
    return new EndVideoCallUseCase_Factory(repositoryProvider);
  }

  /**
   * Builds the use case directly for callers that already hold a repository.
   */
  public static EndVideoCallUseCase newInstance(VideoCallsRepository repository) {
    return new EndVideoCallUseCase(repository);
  }
}
