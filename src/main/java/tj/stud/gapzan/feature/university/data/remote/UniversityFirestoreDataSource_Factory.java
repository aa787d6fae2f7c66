/*
 * Creates UniversityFirestoreDataSource from a provider of GapZanFirestore. Calling get() reads
 * the provider once and hands the value to newInstance, which calls the constructor, so each call
 * yields a new data source. The create method wraps a provider in a new factory; the provider is
 * stored without checks.
 */
package tj.stud.gapzan.feature.university.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.firestore.GapZanFirestore;

public final class UniversityFirestoreDataSource_Factory implements Factory<UniversityFirestoreDataSource> {
  private final Provider<GapZanFirestore> firestoreProvider;

  public UniversityFirestoreDataSource_Factory(Provider<GapZanFirestore> firestoreProvider) {
    this.firestoreProvider = firestoreProvider;
  }

  @Override
  public UniversityFirestoreDataSource get() {
    return newInstance(firestoreProvider.get());
  }

  public static UniversityFirestoreDataSource_Factory create(
      Provider<GapZanFirestore> firestoreProvider) {
    return new UniversityFirestoreDataSource_Factory(firestoreProvider);
  }

  public static UniversityFirestoreDataSource newInstance(GapZanFirestore firestore) {
    return new UniversityFirestoreDataSource(firestore);
  }
}
