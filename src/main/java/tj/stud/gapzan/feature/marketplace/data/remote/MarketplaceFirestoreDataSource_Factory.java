/*
 * Builds MarketplaceFirestoreDataSource objects for Dagger. The GapZanFirestore and
 * AuthUserContext providers are kept from construction or from create. Each get call resolves both
 * and passes them to newInstance, which calls the data source constructor. Nothing is cached here,
 * so every get call produces a new data source.
 */
package tj.stud.gapzan.feature.marketplace.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.auth.AuthUserContext;
import tj.stud.gapzan.core.data.firestore.GapZanFirestore;

public final class MarketplaceFirestoreDataSource_Factory implements Factory<MarketplaceFirestoreDataSource> {
  private final Provider<GapZanFirestore> firestoreProvider;

  private final Provider<AuthUserContext> authUserContextProvider;

  public MarketplaceFirestoreDataSource_Factory(Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    this.firestoreProvider = firestoreProvider;
    this.authUserContextProvider = authUserContextProvider;
  }

  @Override
  public MarketplaceFirestoreDataSource get() {
    // Java evaluates the arguments left to right, so the firestore provider is resolved before the
    // auth context. Both values must stay in the constructor's parameter order.
    return newInstance(firestoreProvider.get(), authUserContextProvider.get());
  }

  public static MarketplaceFirestoreDataSource_Factory create(
      Provider<GapZanFirestore> firestoreProvider, Provider<AuthUserContext> authUserContextProvider) {
    return new MarketplaceFirestoreDataSource_Factory(firestoreProvider, authUserContextProvider);
  }

  public static MarketplaceFirestoreDataSource newInstance(GapZanFirestore firestore,
      AuthUserContext authUserContext) {
    return new MarketplaceFirestoreDataSource(firestore, authUserContext);
  }
}
