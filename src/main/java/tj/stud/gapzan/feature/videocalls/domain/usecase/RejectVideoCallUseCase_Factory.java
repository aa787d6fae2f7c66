/*
 * Builds RejectVideoCallUseCase. The repository provider is kept from construction and is read
 * only when get() runs.
 */
package tj.stud.gapzan.feature.videocalls.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.videocalls.domain.repository.VideoCallsRepository;

public final class RejectVideoCallUseCase_Factory implements Factory<RejectVideoCallUseCase> {
  private final Provider<VideoCallsRepository> repositoryProvider;

  public RejectVideoCallUseCase_Factory(Provider<VideoCallsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RejectVideoCallUseCase get() {
    // Each call constructs a new use case around whatever repository the provider returns at that
    // moment.
    return newInstance(repositoryProvider.get());
  }

  public static RejectVideoCallUseCase_Factory create(
      Provider<VideoCallsRepository> repositoryProvider) {
    return new RejectVideoCallUseCase_Factory(repositoryProvider);
  }

  /**
   * Skips the provider when a repository is already available.
   */
  public static RejectVideoCallUseCase newInstance(VideoCallsRepository repository) {
    return new RejectVideoCallUseCase(repository);
  }
}
