/*
 * Supplies PublicUserDataSource instances to Dagger. Its one dependency, the Firestore wrapper, is
 * fetched from the provider in get() and passed to the constructor through newInstance().
 */
package tj.stud.gapzan.core.data.users;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.firestore.GapZanFirestore;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class PublicUserDataSource_Factory implements Factory<PublicUserDataSource> {
  private final Provider<GapZanFirestore> firestoreProvider;

  public PublicUserDataSource_Factory(Provider<GapZanFirestore> firestoreProvider) {
    this.firestoreProvider = firestoreProvider;
  }

  @Override
  public PublicUserDataSource get() {
    // Constructs a new data source on every call.
    return newInstance(firestoreProvider.get());
  }

  public static PublicUserDataSource_Factory create(
      Provider<GapZanFirestore> firestoreProvider) {
    return new PublicUserDataSource_Factory(firestoreProvider);
  }

  // Static way to build the data source with a Firestore wrapper already in hand.
  public static PublicUserDataSource newInstance(GapZanFirestore firestore) {
    return new PublicUserDataSource(firestore);
  }
}
