/*
 * Supplies BusinessPromotionRepositoryImpl objects to Dagger by pairing the promotion Firestore
 * data source with a DispatcherProvider. create stores the two providers; get resolves them and
 * hands both to newInstance, which calls the constructor with the data source first and the
 * dispatchers second.
 */
package tj.stud.gapzan.feature.businesspromotion.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider;
import tj.stud.gapzan.feature.businesspromotion.data.remote.PromotionFirestoreDataSource;

public final class BusinessPromotionRepositoryImpl_Factory implements Factory<BusinessPromotionRepositoryImpl> {
  private final Provider<PromotionFirestoreDataSource> dsProvider;

  private final Provider<DispatcherProvider> dispatchersProvider;

  public BusinessPromotionRepositoryImpl_Factory(Provider<PromotionFirestoreDataSource> dsProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    this.dsProvider = dsProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public BusinessPromotionRepositoryImpl get() {
    // Java evaluates arguments left to right, so the data source provider is resolved before the
    // dispatcher provider, and any work its creation triggers happens first.
    return newInstance(dsProvider.get(), dispatchersProvider.get());
  }

  public static BusinessPromotionRepositoryImpl_Factory create(
      Provider<PromotionFirestoreDataSource> dsProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    return new BusinessPromotionRepositoryImpl_Factory(dsProvider, dispatchersProvider);
  }

  public static BusinessPromotionRepositoryImpl newInstance(PromotionFirestoreDataSource ds,
      DispatcherProvider dispatchers) {
    return new BusinessPromotionRepositoryImpl(ds, dispatchers);
  }
}
