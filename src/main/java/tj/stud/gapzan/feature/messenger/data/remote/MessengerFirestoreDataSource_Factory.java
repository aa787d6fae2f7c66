/*
 * Dagger factory that builds a MessengerFirestoreDataSource from a GapZanFirestore and an
 * AuthUserContext. get() resolves both providers and passes them to newInstance, which calls the
 * constructor directly.
 */
package tj.stud.gapzan.feature.messenger.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.auth.AuthUserContext;
import tj.stud.gapzan.core.data.firestore.GapZanFirestore;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MessengerFirestoreDataSource_Factory implements Factory<MessengerFirestoreDataSource> {
  // Held as providers so each dependency is only obtained when get() is called.
  private final Provider<GapZanFirestore> firestoreProvider;

  private final Provider<AuthUserContext> authUserContextProvider;

  public MessengerFirestoreDataSource_Factory(Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    this.firestoreProvider = firestoreProvider;
    this.authUserContextProvider = authUserContextProvider;
  }

  @Override
  public MessengerFirestoreDataSource get() {
    // Firestore is fetched before the auth context, and each call returns a new data source.
    return newInstance(firestoreProvider.get(), authUserContextProvider.get());
  }

  public static MessengerFirestoreDataSource_Factory create(
      Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    return new MessengerFirestoreDataSource_Factory(firestoreProvider, authUserContextProvider);
  }

  // Builds the data source from already resolved values, bypassing the providers.
  public static MessengerFirestoreDataSource newInstance(GapZanFirestore firestore,
      AuthUserContext authUserContext) {
    return new MessengerFirestoreDataSource(firestore, authUserContext);
  }
}
