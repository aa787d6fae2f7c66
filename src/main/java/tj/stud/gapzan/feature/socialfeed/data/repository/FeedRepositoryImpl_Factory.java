/*
 * Assembles FeedRepositoryImpl for Dagger from five providers: the Firestore, storage and local
 * feed data sources, the current user id provider and a dispatcher provider. The constructor only
 * stores the providers, and nothing is resolved until get(). get() pulls all five values and
 * forwards them to newInstance in the repository constructor's argument order. create() builds the
 * factory from providers, and newInstance lets callers construct the repository from ready objects
 * without using Provider at all.
 */
package tj.stud.gapzan.feature.socialfeed.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider;
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider;
import tj.stud.gapzan.feature.socialfeed.data.local.FeedLocalDataSource;
import tj.stud.gapzan.feature.socialfeed.data.remote.FeedFirestoreDataSource;
import tj.stud.gapzan.feature.socialfeed.data.remote.FeedStorageDataSource;

public final class FeedRepositoryImpl_Factory implements Factory<FeedRepositoryImpl> {
  private final Provider<FeedFirestoreDataSource> firestoreDataSourceProvider;

  private final Provider<FeedStorageDataSource> storageDataSourceProvider;

  private final Provider<FeedLocalDataSource> localDataSourceProvider;

  private final Provider<CurrentUserIdProvider> currentUserIdProvider;

  private final Provider<DispatcherProvider> dispatchersProvider;

  public FeedRepositoryImpl_Factory(
      Provider<FeedFirestoreDataSource> firestoreDataSourceProvider,
      Provider<FeedStorageDataSource> storageDataSourceProvider,
      Provider<FeedLocalDataSource> localDataSourceProvider,
      Provider<CurrentUserIdProvider> currentUserIdProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    this.firestoreDataSourceProvider = firestoreDataSourceProvider;
    this.storageDataSourceProvider = storageDataSourceProvider;
    this.localDataSourceProvider = localDataSourceProvider;
    this.currentUserIdProvider = currentUserIdProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  /**
   * Every call reads each provider again, so caching or sharing of the data sources is left to
   * their own bindings. The argument order here must match newInstance and the constructor.
   */
  @Override
  public FeedRepositoryImpl get() {
    return newInstance(firestoreDataSourceProvider.get(), storageDataSourceProvider.get(), localDataSourceProvider.get(), currentUserIdProvider.get(), dispatchersProvider.get());
  }

  public static FeedRepositoryImpl_Factory create(
      Provider<FeedFirestoreDataSource> firestoreDataSourceProvider,
      Provider<FeedStorageDataSource> storageDataSourceProvider,
      Provider<FeedLocalDataSource> localDataSourceProvider,
      Provider<CurrentUserIdProvider> currentUserIdProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    return new FeedRepositoryImpl_Factory(firestoreDataSourceProvider, storageDataSourceProvider, localDataSourceProvider, currentUserIdProvider, dispatchersProvider);
  }

  /**
   * Single place that calls the repository constructor, used by get() and by direct callers.
   */
  public static FeedRepositoryImpl newInstance(FeedFirestoreDataSource firestoreDataSource,
      FeedStorageDataSource storageDataSource, FeedLocalDataSource localDataSource,
      CurrentUserIdProvider currentUserIdProvider, DispatcherProvider dispatchers) {
    return new FeedRepositoryImpl(firestoreDataSource, storageDataSource, localDataSource, currentUserIdProvider, dispatchers);
  }
}
