/*
 * Builds AdsFirestoreDataSource instances for Dagger from two providers, one for GapZanFirestore
 * and one for AuthUserContext. The providers are stored when the factory is made and read only
 * inside get, which passes their current values to the static newInstance, where the one
 * constructor call lives. create is the static way to wrap the two providers in a factory.
 */
package tj.stud.gapzan.feature.advertising.data.remote;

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
public final class AdsFirestoreDataSource_Factory implements Factory<AdsFirestoreDataSource> {
  private final Provider<GapZanFirestore> firestoreProvider;

  private final Provider<AuthUserContext> authUserContextProvider;

  public AdsFirestoreDataSource_Factory(Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    this.firestoreProvider = firestoreProvider;
    this.authUserContextProvider = authUserContextProvider;
  }

  @Override
  public AdsFirestoreDataSource get() {
    // The providers are read in constructor order, firestore first and then auth context, and each
    // get builds a new data source instead of reusing an earlier one.
    return newInstance(firestoreProvider.get(), authUserContextProvider.get());
  }

  public static AdsFirestoreDataSource_Factory create(Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    return new AdsFirestoreDataSource_Factory(firestoreProvider, authUserContextProvider);
  }

  public static AdsFirestoreDataSource newInstance(GapZanFirestore firestore,
      AuthUserContext authUserContext) {
    return new AdsFirestoreDataSource(firestore, authUserContext);
  }
}
