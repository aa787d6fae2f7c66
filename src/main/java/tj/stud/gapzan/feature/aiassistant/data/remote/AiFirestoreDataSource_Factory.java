/*
 * Builds AiFirestoreDataSource objects for Dagger. It holds providers for the Firestore wrapper
 * and the signed-in user context, and each get() asks both providers for a value and passes them
 * to the constructor in that order.
 */
package tj.stud.gapzan.feature.aiassistant.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.auth.AuthUserContext;
import tj.stud.gapzan.core.data.firestore.GapZanFirestore;

public final class AiFirestoreDataSource_Factory implements Factory<AiFirestoreDataSource> {
  private final Provider<GapZanFirestore> firestoreProvider;

  private final Provider<AuthUserContext> authUserContextProvider;

  public AiFirestoreDataSource_Factory(Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    this.firestoreProvider = firestoreProvider;
    this.authUserContextProvider = authUserContextProvider;
  }

  @Override
  public AiFirestoreDataSource get() {
    // Both providers are asked again on every call, so whether the two dependencies are shared or
    // new each time depends on their bindings' scopes, not on this factory.
    return newInstance(firestoreProvider.get(), authUserContextProvider.get());
  }

  public static AiFirestoreDataSource_Factory create(Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    return new AiFirestoreDataSource_Factory(firestoreProvider, authUserContextProvider);
  }

  public static AiFirestoreDataSource newInstance(GapZanFirestore firestore,
      AuthUserContext authUserContext) {
    return new AiFirestoreDataSource(firestore, authUserContext);
  }
}
