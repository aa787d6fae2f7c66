/*
 * Builds LiveStreamsFirestoreDataSource objects for dependency injection from a GapZanFirestore
 * and an AuthUserContext. The factory holds one provider for each, create() builds a new factory
 * around them, and get() resolves both and passes them to newInstance. Nothing is cached, so every
 * get() yields a new data source.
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
public final class LiveStreamsFirestoreDataSource_Factory implements Factory<LiveStreamsFirestoreDataSource> {
  private final Provider<GapZanFirestore> firestoreProvider;

  // Kept separate from the Firestore provider so the two inputs can be bound and scoped on their
  // own.
  private final Provider<AuthUserContext> authUserContextProvider;

  public LiveStreamsFirestoreDataSource_Factory(Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    this.firestoreProvider = firestoreProvider;
    this.authUserContextProvider = authUserContextProvider;
  }

  @Override
  public LiveStreamsFirestoreDataSource get() {
    // Firestore is resolved before the auth context, which matches the constructor's argument
    // order.
    return newInstance(firestoreProvider.get(), authUserContextProvider.get());
  }

  public static LiveStreamsFirestoreDataSource_Factory create(
      Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    return new LiveStreamsFirestoreDataSource_Factory(firestoreProvider, authUserContextProvider);
  }

  // Builds the data source directly from objects that are already resolved, without any provider
  // lookup.
  public static LiveStreamsFirestoreDataSource newInstance(GapZanFirestore firestore,
      AuthUserContext authUserContext) {
    return new LiveStreamsFirestoreDataSource(firestore, authUserContext);
  }
}
