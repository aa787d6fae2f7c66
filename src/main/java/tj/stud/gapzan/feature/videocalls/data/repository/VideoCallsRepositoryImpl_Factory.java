/*
 * Builds VideoCallsRepositoryImpl from four dependencies: the Firestore data source, the
 * dispatcher provider, the current user id source and the incoming call presentation tracker. The
 * providers are kept from construction and are read only inside get(). This means the dependencies
 * are resolved at each call, not when the factory is made.
 */
package tj.stud.gapzan.feature.videocalls.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider;
import tj.stud.gapzan.core.data.calls.IncomingCallPresentationTracker;
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider;
import tj.stud.gapzan.feature.videocalls.data.remote.VideoCallsFirestoreDataSource;

public final class VideoCallsRepositoryImpl_Factory implements Factory<VideoCallsRepositoryImpl> {
  /**
   * Despite its name, this provider supplies the data source, not a raw Firestore client. The
   * constructor parameter is also called firestore.
   */
  private final Provider<VideoCallsFirestoreDataSource> firestoreProvider;

  private final Provider<DispatcherProvider> dispatchersProvider;

  private final Provider<CurrentUserIdProvider> currentUserIdProvider;

  private final Provider<IncomingCallPresentationTracker> presentationTrackerProvider;

  public VideoCallsRepositoryImpl_Factory(
      Provider<VideoCallsFirestoreDataSource> firestoreProvider,
      Provider<DispatcherProvider> dispatchersProvider,
      Provider<CurrentUserIdProvider> currentUserIdProvider,
      Provider<IncomingCallPresentationTracker> presentationTrackerProvider) {
    this.firestoreProvider = firestoreProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.currentUserIdProvider = currentUserIdProvider;
    this.presentationTrackerProvider = presentationTrackerProvider;
  }

  @Override
  public VideoCallsRepositoryImpl get() {
    // Each call yields a fresh repository. The four get() calls run left to right, so a provider
    // that throws stops construction before any later provider is touched.
    return newInstance(firestoreProvider.get(), dispatchersProvider.get(), currentUserIdProvider.get(), presentationTrackerProvider.get());
  }

  public static VideoCallsRepositoryImpl_Factory create(
      Provider<VideoCallsFirestoreDataSource> firestoreProvider,
      Provider<DispatcherProvider> dispatchersProvider,
      Provider<CurrentUserIdProvider> currentUserIdProvider,
      Provider<IncomingCallPresentationTracker> presentationTrackerProvider) {
    return new VideoCallsRepositoryImpl_Factory(firestoreProvider, dispatchersProvider, currentUserIdProvider, presentationTrackerProvider);
  }

  /**
   * Builds the repository from values already resolved, in the same order get() uses.
   */
  public static VideoCallsRepositoryImpl newInstance(VideoCallsFirestoreDataSource firestore,
      DispatcherProvider dispatchers, CurrentUserIdProvider currentUserIdProvider,
      IncomingCallPresentationTracker presentationTracker) {
    return new VideoCallsRepositoryImpl(firestore, dispatchers, currentUserIdProvider, presentationTracker);
  }
}
