/*
 * Supplies SecurityFirestoreDataSource objects through Dagger's Factory interface by wrapping a
 * GapZanFirestore provider. get resolves the provider and hands the result to newInstance, the one
 * place here that calls the data source constructor.
 */
package tj.stud.gapzan.feature.security.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.firestore.GapZanFirestore;

public final class SecurityFirestoreDataSource_Factory implements Factory<SecurityFirestoreDataSource> {
  private final Provider<GapZanFirestore> firestoreProvider;

  public SecurityFirestoreDataSource_Factory(Provider<GapZanFirestore> firestoreProvider) {
    this.firestoreProvider = firestoreProvider;
  }

  @Override
  public SecurityFirestoreDataSource get() {
    // A new data source is built on each call; only the GapZanFirestore may be reused, depending
    // on its provider.
    return newInstance(firestoreProvider.get());
  }

  public static SecurityFirestoreDataSource_Factory create(
      Provider<GapZanFirestore> firestoreProvider) {
    return new SecurityFirestoreDataSource_Factory(firestoreProvider);
  }

  public static SecurityFirestoreDataSource newInstance(GapZanFirestore firestore) {
    return new SecurityFirestoreDataSource(firestore);
  }
}
