/*
 * Builds FollowRepositoryImpl from a FollowApiDataSource and a DispatcherProvider, each taken from
 * its own provider when get runs. create wraps the two providers, and newInstance accepts ready
 * values.
 */
package tj.stud.gapzan.feature.userprofile.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider;
import tj.stud.gapzan.core.data.follow.FollowApiDataSource;

public final class FollowRepositoryImpl_Factory implements Factory<FollowRepositoryImpl> {
  private final Provider<FollowApiDataSource> apiProvider;

  private final Provider<DispatcherProvider> dispatchersProvider;

  public FollowRepositoryImpl_Factory(Provider<FollowApiDataSource> apiProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    this.apiProvider = apiProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public FollowRepositoryImpl get() {
    // A fresh repository is made per call. The API source is requested first, then the
    // dispatchers, in constructor order.
    return newInstance(apiProvider.get(), dispatchersProvider.get());
  }

  public static FollowRepositoryImpl_Factory create(Provider<FollowApiDataSource> apiProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    return new FollowRepositoryImpl_Factory(apiProvider, dispatchersProvider);
  }

  public static FollowRepositoryImpl newInstance(FollowApiDataSource api,
      DispatcherProvider dispatchers) {
    return new FollowRepositoryImpl(api, dispatchers);
  }
}
