/*
 * Supplies AudioCallsRepositoryImpl to Dagger. It keeps four providers: the calls data source, the
 * dispatcher provider, the current user id source and the incoming call presentation tracker. On
 * each get() it resolves all four and passes them, in that order, to newInstance, the only place
 * here that calls the repository constructor.
 */
package tj.stud.gapzan.feature.audiocalls.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider;
import tj.stud.gapzan.core.data.calls.IncomingCallPresentationTracker;
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider;
import tj.stud.gapzan.feature.audiocalls.data.remote.AudioCallsFirestoreDataSource;

public final class AudioCallsRepositoryImpl_Factory implements Factory<AudioCallsRepositoryImpl> {
  private final Provider<AudioCallsFirestoreDataSource> firestoreProvider;

  private final Provider<DispatcherProvider> dispatchersProvider;

  private final Provider<CurrentUserIdProvider> currentUserIdProvider;

  private final Provider<IncomingCallPresentationTracker> presentationTrackerProvider;

  /**
   * The constructor only stores the providers and resolves nothing until get(), so building this
   * factory does not yet create the data source or read the user id.
   */
  public AudioCallsRepositoryImpl_Factory(
      Provider<AudioCallsFirestoreDataSource> firestoreProvider,
      Provider<DispatcherProvider> dispatchersProvider,
      Provider<CurrentUserIdProvider> currentUserIdProvider,
      Provider<IncomingCallPresentationTracker> presentationTrackerProvider) {
    this.firestoreProvider = firestoreProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.currentUserIdProvider = currentUserIdProvider;
    this.presentationTrackerProvider = presentationTrackerProvider;
  }

  @Override
  public AudioCallsRepositoryImpl get() {
    // Each call builds a new repository. If two repositories share one presentation tracker, that
    // comes from the tracker's binding scope, not from this factory.
    return newInstance(firestoreProvider.get(), dispatchersProvider.get(), currentUserIdProvider.get(), presentationTrackerProvider.get());
  }

  public static AudioCallsRepositoryImpl_Factory create(
      Provider<AudioCallsFirestoreDataSource> firestoreProvider,
      Provider<DispatcherProvider> dispatchersProvider,
      Provider<CurrentUserIdProvider> currentUserIdProvider,
      Provider<IncomingCallPresentationTracker> presentationTrackerProvider) {
    return new AudioCallsRepositoryImpl_Factory(firestoreProvider, dispatchersProvider, currentUserIdProvider, presentationTrackerProvider);
  }

  public static AudioCallsRepositoryImpl newInstance(AudioCallsFirestoreDataSource firestore,
      DispatcherProvider dispatchers, CurrentUserIdProvider currentUserIdProvider,
      IncomingCallPresentationTracker presentationTracker) {
    return new AudioCallsRepositoryImpl(firestore, dispatchers, currentUserIdProvider, presentationTracker);
  }
}
