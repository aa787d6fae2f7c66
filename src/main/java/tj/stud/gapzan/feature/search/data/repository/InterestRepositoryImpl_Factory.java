/*
 * Creates an InterestRepositoryImpl for Dagger from an interest API data source and a dispatcher
 * provider. The factory keeps both providers and resolves them only when get runs, then passes the
 * values to newInstance. newInstance can also be called directly with ready objects.
 */
package tj.stud.gapzan.feature.search.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider;
import tj.stud.gapzan.core.data.interests.InterestApiDataSource;

public final class InterestRepositoryImpl_Factory implements Factory<InterestRepositoryImpl> {
  private final Provider<InterestApiDataSource> apiProvider;

  private final Provider<DispatcherProvider> dispatchersProvider;

  public InterestRepositoryImpl_Factory(Provider<InterestApiDataSource> apiProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    this.apiProvider = apiProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public InterestRepositoryImpl get() {
    // The API source is resolved before the dispatchers, matching the constructor's parameter
    // order.
    return newInstance(apiProvider.get(), dispatchersProvider.get());
  }

  public static InterestRepositoryImpl_Factory create(Provider<InterestApiDataSource> apiProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    return new InterestRepositoryImpl_Factory(apiProvider, dispatchersProvider);
  }

  public static InterestRepositoryImpl newInstance(InterestApiDataSource api,
      DispatcherProvider dispatchers) {
    // This is a plain constructor call with no checks, so a null argument reaches the repository
    // unchanged.
    return new InterestRepositoryImpl(api, dispatchers);
  }
}
