/*
 * Builds EventsFirestoreDataSource objects from a GapZanFirestore and an AuthUserContext. The
 * graph calls create() once with the two providers, then get() each time it needs a data source.
 * newInstance() is the direct path that skips providers entirely.
 */
package tj.stud.gapzan.feature.events.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.auth.AuthUserContext;
import tj.stud.gapzan.core.data.firestore.GapZanFirestore;

public final class EventsFirestoreDataSource_Factory implements Factory<EventsFirestoreDataSource> {
  private final Provider<GapZanFirestore> firestoreProvider;

  private final Provider<AuthUserContext> authUserContextProvider;

  public EventsFirestoreDataSource_Factory(Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    this.firestoreProvider = firestoreProvider;
    this.authUserContextProvider = authUserContextProvider;
  }

  @Override
  public EventsFirestoreDataSource get() {
    // Each call asks both providers for a value and builds a new data source, so whether the
    // Firestore wrapper or the user context is shared depends on how those providers are scoped.
    return newInstance(firestoreProvider.get(), authUserContextProvider.get());
  }

  public static EventsFirestoreDataSource_Factory create(
      Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    return new EventsFirestoreDataSource_Factory(firestoreProvider, authUserContextProvider);
  }

  public static EventsFirestoreDataSource newInstance(GapZanFirestore firestore,
      AuthUserContext authUserContext) {
    return new EventsFirestoreDataSource(firestore, authUserContext);
  }
}
