/*
 * Supplies PromotionFirestoreDataSource objects to Dagger from two providers, one for the
 * GapZanFirestore wrapper and one for the AuthUserContext. The graph keeps one factory made by
 * create and calls get whenever it needs a data source, while newInstance is the single
 * constructor path and can also be used with both values already in hand.
 */
package tj.stud.gapzan.feature.businesspromotion.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.auth.AuthUserContext;
import tj.stud.gapzan.core.data.firestore.GapZanFirestore;

public final class PromotionFirestoreDataSource_Factory implements Factory<PromotionFirestoreDataSource> {
  private final Provider<GapZanFirestore> firestoreProvider;

  private final Provider<AuthUserContext> authUserContextProvider;

  public PromotionFirestoreDataSource_Factory(Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    this.firestoreProvider = firestoreProvider;
    this.authUserContextProvider = authUserContextProvider;
  }

  @Override
  public PromotionFirestoreDataSource get() {
    // Both providers are asked again on each call, so whether two data sources share a Firestore
    // or user context depends on those providers' scopes, not on this factory.
    return newInstance(firestoreProvider.get(), authUserContextProvider.get());
  }

  public static PromotionFirestoreDataSource_Factory create(
      Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    return new PromotionFirestoreDataSource_Factory(firestoreProvider, authUserContextProvider);
  }

  public static PromotionFirestoreDataSource newInstance(GapZanFirestore firestore,
      AuthUserContext authUserContext) {
    return new PromotionFirestoreDataSource(firestore, authUserContext);
  }
}
