/*
 * Builds VideoCallSessionCoordinator objects for the Dagger graph from one repository provider.
 * get pulls a repository from the provider and passes it to newInstance, so each call makes a new
 * coordinator unless the graph scopes or caches it elsewhere.
 */
package tj.stud.gapzan.feature.videocalls.presentation;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.videocalls.domain.repository.VideoCallsRepository;

public final class VideoCallSessionCoordinator_Factory implements Factory<VideoCallSessionCoordinator> {
  private final Provider<VideoCallsRepository> repositoryProvider;

  public VideoCallSessionCoordinator_Factory(Provider<VideoCallsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public VideoCallSessionCoordinator get() {
    return newInstance(repositoryProvider.get());
  }

  public static VideoCallSessionCoordinator_Factory create(
      Provider<VideoCallsRepository> repositoryProvider) {
    return new VideoCallSessionCoordinator_Factory(repositoryProvider);
  }

  /**
   * Builds the coordinator from a repository already in hand, and get delegates here, so both
   * paths share one constructor call.
   */
  public static VideoCallSessionCoordinator newInstance(VideoCallsRepository repository) {
    return new VideoCallSessionCoordinator(repository);
  }
}
