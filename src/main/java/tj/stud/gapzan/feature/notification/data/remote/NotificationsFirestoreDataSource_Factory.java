/*
 * Builds NotificationsFirestoreDataSource objects for Dagger from the Firestore wrapper and the
 * signed-in user context. The factory holds only the two providers. get() resolves both in
 * constructor order and hands them to newInstance, which can also build an instance directly from
 * values already in hand.
 */
package tj.stud.gapzan.feature.notification.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.auth.AuthUserContext;
import tj.stud.gapzan.core.data.firestore.GapZanFirestore;

public final class NotificationsFirestoreDataSource_Factory implements Factory<NotificationsFirestoreDataSource> {
  private final Provider<GapZanFirestore> firestoreProvider;

  private final Provider<AuthUserContext> authUserContextProvider;

  public NotificationsFirestoreDataSource_Factory(Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    this.firestoreProvider = firestoreProvider;
    this.authUserContextProvider = authUserContextProvider;
  }

  @Override
  public NotificationsFirestoreDataSource get() {
    // A fresh data source comes back on each call, and any reuse depends on scoping outside this
    // class.
    return newInstance(firestoreProvider.get(), authUserContextProvider.get());
  }

  public static NotificationsFirestoreDataSource_Factory create(
      Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    return new NotificationsFirestoreDataSource_Factory(firestoreProvider, authUserContextProvider);
  }

  public static NotificationsFirestoreDataSource newInstance(GapZanFirestore firestore,
      AuthUserContext authUserContext) {
    return new NotificationsFirestoreDataSource(firestore, authUserContext);
  }
}
