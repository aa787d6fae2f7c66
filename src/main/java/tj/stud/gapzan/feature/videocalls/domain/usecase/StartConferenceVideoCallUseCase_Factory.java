/*
 * Builds StartConferenceVideoCallUseCase, which depends only on VideoCallsRepository. create()
 * wraps the provider, and get() resolves it to build the use case.
 */
package tj.stud.gapzan.feature.videocalls.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.videocalls.domain.repository.VideoCallsRepository;

public final class StartConferenceVideoCallUseCase_Factory implements Factory<StartConferenceVideoCallUseCase> {
  private final Provider<VideoCallsRepository> repositoryProvider;

  public StartConferenceVideoCallUseCase_Factory(Provider<VideoCallsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public StartConferenceVideoCallUseCase get() {
    // No instance is stored, so every get() returns a separate use case even if the repository is
    // shared.
    return newInstance(repositoryProvider.get());
  }

  public static StartConferenceVideoCallUseCase_Factory create(
      Provider<VideoCallsRepository> repositoryProvider) {
    return new StartConferenceVideoCallUseCase_Factory(repositoryProvider);
  }

  /**
   * Calls the constructor directly with a repository that is already resolved.
   */
  public static StartConferenceVideoCallUseCase newInstance(VideoCallsRepository repository) {
    return new StartConferenceVideoCallUseCase(repository);
  }
}
