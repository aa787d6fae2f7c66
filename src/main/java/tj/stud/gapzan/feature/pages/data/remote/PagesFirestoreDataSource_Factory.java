/*
 * Builds PagesFirestoreDataSource for Dagger from the GapZanFirestore wrapper and the
 * AuthUserContext. Both are resolved through providers only when get runs. The results are passed
 * to newInstance, which calls the data source constructor, and no instance is cached here.
 */
package tj.stud.gapzan.feature.pages.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.auth.AuthUserContext;
import tj.stud.gapzan.core.data.firestore.GapZanFirestore;

public final class PagesFirestoreDataSource_Factory implements Factory<PagesFirestoreDataSource> {
  private final Provider<GapZanFirestore> firestoreProvider;

  private final Provider<AuthUserContext> authUserContextProvider;

  public PagesFirestoreDataSource_Factory(Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    this.firestoreProvider = firestoreProvider;
    this.authUserContextProvider = authUserContextProvider;
  }

  @Override
  public PagesFirestoreDataSource get() {
    // Firestore is resolved before the auth context, mirroring the constructor's parameter order.
    // If the first provider fails, the second is never called.
    return newInstance(firestoreProvider.get(), authUserContextProvider.get());
  }

  public static PagesFirestoreDataSource_Factory create(
      Provider<GapZanFirestore> firestoreProvider, Provider<AuthUserContext> authUserContextProvider) {
    return new PagesFirestoreDataSource_Factory(firestoreProvider, authUserContextProvider);
  }

  public static PagesFirestoreDataSource newInstance(GapZanFirestore firestore,
      AuthUserContext authUserContext) {
    return new PagesFirestoreDataSource(firestore, authUserContext);
  }
}
