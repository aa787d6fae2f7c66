/*
 * Builds VideoCallsFirestoreDataSource from three providers: the Firestore wrapper, the signed-in
 * user context and an ICE candidate batcher. create() only stores the providers. Each get() then
 * reads every provider in that order and passes the values to newInstance, which calls the
 * constructor.
 */
package tj.stud.gapzan.feature.videocalls.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.auth.AuthUserContext;
import tj.stud.gapzan.core.data.calls.IceCandidateBatcher;
import tj.stud.gapzan.core.data.firestore.GapZanFirestore;

public final class VideoCallsFirestoreDataSource_Factory implements Factory<VideoCallsFirestoreDataSource> {
  private final Provider<GapZanFirestore> firestoreProvider;

  private final Provider<AuthUserContext> authUserContextProvider;

  private final Provider<IceCandidateBatcher> iceBatcherProvider;

  public VideoCallsFirestoreDataSource_Factory(Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider,
      Provider<IceCandidateBatcher> iceBatcherProvider) {
    this.firestoreProvider = firestoreProvider;
    this.authUserContextProvider = authUserContextProvider;
    this.iceBatcherProvider = iceBatcherProvider;
  }

  @Override
  public VideoCallsFirestoreDataSource get() {
    // Nothing is cached here, and each get() calls the constructor again. Whether callers share
    // one data source depends on how this factory is wrapped.
    return newInstance(firestoreProvider.get(), authUserContextProvider.get(), iceBatcherProvider.get());
  }

  public static VideoCallsFirestoreDataSource_Factory create(
      Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider,
      Provider<IceCandidateBatcher> iceBatcherProvider) {
    return new VideoCallsFirestoreDataSource_Factory(firestoreProvider, authUserContextProvider, iceBatcherProvider);
  }

  /**
   * The argument order must match the constructor's parameters. newInstance lets callers that
   * already hold the values skip the providers.
   */
  public static VideoCallsFirestoreDataSource newInstance(GapZanFirestore firestore,
      AuthUserContext authUserContext, IceCandidateBatcher iceBatcher) {
    return new VideoCallsFirestoreDataSource(firestore, authUserContext, iceBatcher);
  }
}
