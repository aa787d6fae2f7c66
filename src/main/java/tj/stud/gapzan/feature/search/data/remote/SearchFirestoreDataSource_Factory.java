/*
 * Supplies SearchFirestoreDataSource to Dagger from a single GapZanFirestore provider. get reads
 * the provider and hands the result to newInstance, which calls the constructor directly. create
 * only wraps a provider and does no lookup until get runs.
 */
package tj.stud.gapzan.feature.search.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.firestore.GapZanFirestore;

public final class SearchFirestoreDataSource_Factory implements Factory<SearchFirestoreDataSource> {
  private final Provider<GapZanFirestore> firestoreProvider;

  public SearchFirestoreDataSource_Factory(Provider<GapZanFirestore> firestoreProvider) {
    this.firestoreProvider = firestoreProvider;
  }

  @Override
  public SearchFirestoreDataSource get() {
    // Nothing is cached here, so two get calls yield two separate data sources.
    return newInstance(firestoreProvider.get());
  }

  public static SearchFirestoreDataSource_Factory create(
      Provider<GapZanFirestore> firestoreProvider) {
    return new SearchFirestoreDataSource_Factory(firestoreProvider);
  }

  public static SearchFirestoreDataSource newInstance(GapZanFirestore firestore) {
    return new SearchFirestoreDataSource(firestore);
  }
}
