/*
 * Builds AudioCallsFirestoreDataSource for Dagger from three providers: the Firestore wrapper, the
 * signed-in user context and an ICE candidate batcher. The constructor stores them, and get()
 * reads each provider once and passes the values, in that order, to newInstance, which calls the
 * data source constructor.
 */
package tj.stud.gapzan.feature.audiocalls.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.auth.AuthUserContext;
import tj.stud.gapzan.core.data.calls.IceCandidateBatcher;
import tj.stud.gapzan.core.data.firestore.GapZanFirestore;

public final class AudioCallsFirestoreDataSource_Factory implements Factory<AudioCallsFirestoreDataSource> {
  private final Provider<GapZanFirestore> firestoreProvider;

  private final Provider<AuthUserContext> authUserContextProvider;

  private final Provider<IceCandidateBatcher> iceBatcherProvider;

  public AudioCallsFirestoreDataSource_Factory(Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider,
      Provider<IceCandidateBatcher> iceBatcherProvider) {
    this.firestoreProvider = firestoreProvider;
    this.authUserContextProvider = authUserContextProvider;
    this.iceBatcherProvider = iceBatcherProvider;
  }

  @Override
  public AudioCallsFirestoreDataSource get() {
    // Each get() asks all three providers again, so whether data sources share one batcher depends
    // on the batcher binding's scope.
    return newInstance(firestoreProvider.get(), authUserContextProvider.get(), iceBatcherProvider.get());
  }

  public static AudioCallsFirestoreDataSource_Factory create(
      Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider,
      Provider<IceCandidateBatcher> iceBatcherProvider) {
    return new AudioCallsFirestoreDataSource_Factory(firestoreProvider, authUserContextProvider, iceBatcherProvider);
  }

  /**
   * This is static, so code holding plain values rather than providers can build the data source
   * the same way.
   */
  public static AudioCallsFirestoreDataSource newInstance(GapZanFirestore firestore,
      AuthUserContext authUserContext, IceCandidateBatcher iceBatcher) {
    return new AudioCallsFirestoreDataSource(firestore, authUserContext, iceBatcher);
  }
}
