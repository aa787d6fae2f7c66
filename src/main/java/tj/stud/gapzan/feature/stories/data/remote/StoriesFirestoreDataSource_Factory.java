/*
 * Builds StoriesFirestoreDataSource objects for Dagger from a GapZanFirestore provider and an
 * AuthUserContext provider. create only stores the two providers, and nothing is resolved until
 * get() runs. Each get() call asks both providers again and passes the results to newInstance, so
 * whether callers share one data source depends on how those providers are scoped.
 */
package tj.stud.gapzan.feature.stories.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.auth.AuthUserContext;
import tj.stud.gapzan.core.data.firestore.GapZanFirestore;

public final class StoriesFirestoreDataSource_Factory implements Factory<StoriesFirestoreDataSource> {
  private final Provider<GapZanFirestore> firestoreProvider;

  private final Provider<AuthUserContext> authUserContextProvider;

  public StoriesFirestoreDataSource_Factory(Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    this.firestoreProvider = firestoreProvider;
    this.authUserContextProvider = authUserContextProvider;
  }

  @Override
  public StoriesFirestoreDataSource get() {
    // The values are fetched in constructor order, firestore first and then the auth context,
    // matching newInstance's parameters.
    return newInstance(firestoreProvider.get(), authUserContextProvider.get());
  }

  public static StoriesFirestoreDataSource_Factory create(
      Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    return new StoriesFirestoreDataSource_Factory(firestoreProvider, authUserContextProvider);
  }

  /**
   * The direct construction path, usable when both dependencies are already in hand.
   */
  public static StoriesFirestoreDataSource newInstance(GapZanFirestore firestore,
      AuthUserContext authUserContext) {
    return new StoriesFirestoreDataSource(firestore, authUserContext);
  }
}
