/*
 * Fills the coordinator field of an IncomingCallActivity from a Dagger provider. injectMembers
 * pulls one coordinator from the stored provider and passes it to the static setter, which writes
 * the activity's field directly. The static setter also lets a caller inject a coordinator it
 * already holds, without going through a provider.
 */
package tj.stud.gapzan;

import dagger.MembersInjector;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.videocalls.presentation.VideoCallSessionCoordinator;

public final class IncomingCallActivity_MembersInjector implements MembersInjector<IncomingCallActivity> {
  private final Provider<VideoCallSessionCoordinator> videoCallSessionCoordinatorProvider;

  public IncomingCallActivity_MembersInjector(
      Provider<VideoCallSessionCoordinator> videoCallSessionCoordinatorProvider) {
    this.videoCallSessionCoordinatorProvider = videoCallSessionCoordinatorProvider;
  }

  public static MembersInjector<IncomingCallActivity> create(
      Provider<VideoCallSessionCoordinator> videoCallSessionCoordinatorProvider) {
    return new IncomingCallActivity_MembersInjector(videoCallSessionCoordinatorProvider);
  }

  @Override
  public void injectMembers(IncomingCallActivity instance) {
    // The provider is asked again on each injection. Whether two activities share one coordinator
    // depends on how that binding is set up, not on this class.
    injectVideoCallSessionCoordinator(instance, videoCallSessionCoordinatorProvider.get());
  }

  public static void injectVideoCallSessionCoordinator(IncomingCallActivity instance,
      VideoCallSessionCoordinator videoCallSessionCoordinator) {
    // Assigning the field from another class requires it to be non-private. Calling this again
    // replaces the earlier coordinator.
    instance.videoCallSessionCoordinator = videoCallSessionCoordinator;
  }
}
