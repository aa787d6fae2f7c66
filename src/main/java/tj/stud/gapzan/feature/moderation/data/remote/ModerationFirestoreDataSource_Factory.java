/*
 * Dagger factory that builds ModerationFirestoreDataSource from the app's GapZanFirestore wrapper
 * and the current AuthUserContext. The providers are stored at construction and resolved only when
 * get() runs, then handed to newInstance, which can also be called directly with ready-made
 * dependencies.
 */
package tj.stud.gapzan.feature.moderation.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.auth.AuthUserContext;
import tj.stud.gapzan.core.data.firestore.GapZanFirestore;

public final class ModerationFirestoreDataSource_Factory implements Factory<ModerationFirestoreDataSource> {
  private final Provider<GapZanFirestore> firestoreProvider;

  private final Provider<AuthUserContext> authUserContextProvider;

  public ModerationFirestoreDataSource_Factory(Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    this.firestoreProvider = firestoreProvider;
    this.authUserContextProvider = authUserContextProvider;
  }

  @Override
  public ModerationFirestoreDataSource get() {
    // Both providers are asked again on each call, so which Firestore and auth context instances
    // are used depends on how those bindings are scoped.
    return newInstance(firestoreProvider.get(), authUserContextProvider.get());
  }

  public static ModerationFirestoreDataSource_Factory create(
      Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    return new ModerationFirestoreDataSource_Factory(firestoreProvider, authUserContextProvider);
  }

  public static ModerationFirestoreDataSource newInstance(GapZanFirestore firestore,
      AuthUserContext authUserContext) {
    return new ModerationFirestoreDataSource(firestore, authUserContext);
  }
}
