/*
 * Supplies FeedFirestoreDataSource instances to Dagger by pairing a GapZanFirestore provider with
 * an AuthUserContext provider. get() reads both providers at call time and passes the values to
 * newInstance, the single place the constructor is called. create() is the static entry for wiring
 * the factory from providers.
 */
package tj.stud.gapzan.feature.socialfeed.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.auth.AuthUserContext;
import tj.stud.gapzan.core.data.firestore.GapZanFirestore;

public final class FeedFirestoreDataSource_Factory implements Factory<FeedFirestoreDataSource> {
  private final Provider<GapZanFirestore> firestoreProvider;

  private final Provider<AuthUserContext> authUserContextProvider;

  public FeedFirestoreDataSource_Factory(Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    this.firestoreProvider = firestoreProvider;
    this.authUserContextProvider = authUserContextProvider;
  }

  /**
   * Both providers are read on every call, so no instance is cached here.
   */
  @Override
  public FeedFirestoreDataSource get() {
    return newInstance(firestoreProvider.get(), authUserContextProvider.get());
  }

  public static FeedFirestoreDataSource_Factory create(Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    return new FeedFirestoreDataSource_Factory(firestoreProvider, authUserContextProvider);
  }

  public static FeedFirestoreDataSource newInstance(GapZanFirestore firestore,
      AuthUserContext authUserContext) {
    return new FeedFirestoreDataSource(firestore, authUserContext);
  }
}
