/*
 * Constructs a SearchRepositoryImpl for Dagger from three dependencies: the Firestore search data
 * source, the current user id provider and the dispatcher provider. Each sits behind its own
 * Provider field. On every call, get resolves all three in constructor order and then delegates to
 * newInstance. create and the public constructor do the same wiring, with create as the static
 * entry point.
 */
package tj.stud.gapzan.feature.search.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider;
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider;
import tj.stud.gapzan.feature.search.data.remote.SearchFirestoreDataSource;

public final class SearchRepositoryImpl_Factory implements Factory<SearchRepositoryImpl> {
  private final Provider<SearchFirestoreDataSource> firestoreDataSourceProvider;

  /**
   * This field is a Provider of a CurrentUserIdProvider, so get returns the id provider object
   * itself, not an id.
   */
  private final Provider<CurrentUserIdProvider> currentUserIdProvider;

  private final Provider<DispatcherProvider> dispatchersProvider;

  public SearchRepositoryImpl_Factory(
      Provider<SearchFirestoreDataSource> firestoreDataSourceProvider,
      Provider<CurrentUserIdProvider> currentUserIdProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    this.firestoreDataSourceProvider = firestoreDataSourceProvider;
    this.currentUserIdProvider = currentUserIdProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public SearchRepositoryImpl get() {
    // A new repository is built on each call, though the dependencies it receives may be shared if
    // the providers return the same objects.
    return newInstance(firestoreDataSourceProvider.get(), currentUserIdProvider.get(), dispatchersProvider.get());
  }

  public static SearchRepositoryImpl_Factory create(
      Provider<SearchFirestoreDataSource> firestoreDataSourceProvider,
      Provider<CurrentUserIdProvider> currentUserIdProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    return new SearchRepositoryImpl_Factory(firestoreDataSourceProvider, currentUserIdProvider, dispatchersProvider);
  }

  public static SearchRepositoryImpl newInstance(SearchFirestoreDataSource firestoreDataSource,
      CurrentUserIdProvider currentUserIdProvider, DispatcherProvider dispatchers) {
    // The arguments are passed in the order the constructor declares: data source, user id
    // provider, dispatchers.
    return new SearchRepositoryImpl(firestoreDataSource, currentUserIdProvider, dispatchers);
  }
}
