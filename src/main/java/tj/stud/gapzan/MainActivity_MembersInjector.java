/*
 * Fills the coordinator field of a MainActivity from a Dagger provider. injectMembers takes one
 * coordinator from the stored provider and hands it to the static setter, which assigns the
 * activity's field. create() only wraps the provider and resolves nothing until injection runs.
 */
package tj.stud.gapzan;

import dagger.MembersInjector;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.videocalls.presentation.VideoCallSessionCoordinator;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<VideoCallSessionCoordinator> videoCallSessionCoordinatorProvider;

  public MainActivity_MembersInjector(
      Provider<VideoCallSessionCoordinator> videoCallSessionCoordinatorProvider) {
    this.videoCallSessionCoordinatorProvider = videoCallSessionCoordinatorProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<VideoCallSessionCoordinator> videoCallSessionCoordinatorProvider) {
    return new MainActivity_MembersInjector(videoCallSessionCoordinatorProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // A fresh get() runs for every injected activity. The provider's binding decides whether each
    // activity gets a shared coordinator or its own.
    injectVideoCallSessionCoordinator(instance, videoCallSessionCoordinatorProvider.get());
  }

  public static void injectVideoCallSessionCoordinator(MainActivity instance,
      VideoCallSessionCoordinator videoCallSessionCoordinator) {
    // Direct field assignment, so a repeated call simply overwrites the previous coordinator.
    instance.videoCallSessionCoordinator = videoCallSessionCoordinator;
  }
}
