/*
 * Creates ProfileFirestoreDataSource objects around a GapZanFirestore obtained from the held
 * provider.
 */
package tj.stud.gapzan.feature.userprofile.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.firestore.GapZanFirestore;

public final class ProfileFirestoreDataSource_Factory implements Factory<ProfileFirestoreDataSource> {
  private final Provider<GapZanFirestore> firestoreProvider;

  public ProfileFirestoreDataSource_Factory(Provider<GapZanFirestore> firestoreProvider) {
    this.firestoreProvider = firestoreProvider;
  }

  @Override
  public ProfileFirestoreDataSource get() {
    // The provider is consulted on every get, so the factory keeps no Firestore instance of its
    // own. newInstance skips the provider for callers that already have one.
    return newInstance(firestoreProvider.get());
  }

  public static ProfileFirestoreDataSource_Factory create(
      Provider<GapZanFirestore> firestoreProvider) {
    return new ProfileFirestoreDataSource_Factory(firestoreProvider);
  }

  public static ProfileFirestoreDataSource newInstance(GapZanFirestore firestore) {
    return new ProfileFirestoreDataSource(firestore);
  }
}
