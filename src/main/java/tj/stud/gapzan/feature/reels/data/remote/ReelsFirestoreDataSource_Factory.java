/*
 * Builds ReelsFirestoreDataSource objects for dependency injection from a GapZanFirestore and an
 * AuthUserContext. It holds one provider per input, and get() resolves both in constructor order,
 * then calls newInstance. create() returns a new factory on each call, not a shared one.
 */
package tj.stud.gapzan.feature.reels.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.auth.AuthUserContext;
import tj.stud.gapzan.core.data.firestore.GapZanFirestore;

@SuppressWarnings({
  "unchecked",
  "rawtypes",
  "KotlinInternal",
  "KotlinInternalInJava",
  "cast"
})
public final class ReelsFirestoreDataSource_Factory implements Factory<ReelsFirestoreDataSource> {
  private final Provider<GapZanFirestore> firestoreProvider;

  // Set once in the constructor and read only by get().
  private final Provider<AuthUserContext> authUserContextProvider;

  public ReelsFirestoreDataSource_Factory(Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    this.firestoreProvider = firestoreProvider;
    this.authUserContextProvider = authUserContextProvider;
  }

  @Override
  public ReelsFirestoreDataSource get() {
    // Both providers are queried anew on every call, so sharing of the Firestore or auth objects
    // depends on their bindings.
    return newInstance(firestoreProvider.get(), authUserContextProvider.get());
  }

  public static ReelsFirestoreDataSource_Factory create(
      Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    return new ReelsFirestoreDataSource_Factory(firestoreProvider, authUserContextProvider);
  }

  // Static shortcut for callers that already have both dependencies in hand.
  public static ReelsFirestoreDataSource newInstance(GapZanFirestore firestore,
      AuthUserContext authUserContext) {
    return new ReelsFirestoreDataSource(firestore, authUserContext);
  }
}
