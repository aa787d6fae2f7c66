/*
 * Builds SettingsFirestoreDataSource objects for Dagger from a provider of GapZanFirestore. get()
 * pulls that dependency and hands it to newInstance, which is the only place that calls the
 * constructor.
 */
package tj.stud.gapzan.feature.settings.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.firestore.GapZanFirestore;

public final class SettingsFirestoreDataSource_Factory implements Factory<SettingsFirestoreDataSource> {
  private final Provider<GapZanFirestore> firestoreProvider;

  public SettingsFirestoreDataSource_Factory(Provider<GapZanFirestore> firestoreProvider) {
    this.firestoreProvider = firestoreProvider;
  }

  @Override
  public SettingsFirestoreDataSource get() {
    // The provider is asked on every call, so each get() returns a new data source object.
    return newInstance(firestoreProvider.get());
  }

  public static SettingsFirestoreDataSource_Factory create(
      Provider<GapZanFirestore> firestoreProvider) {
    return new SettingsFirestoreDataSource_Factory(firestoreProvider);
  }

  public static SettingsFirestoreDataSource newInstance(GapZanFirestore firestore) {
    return new SettingsFirestoreDataSource(firestore);
  }
}
