/*
 * Assembles StoriesRepositoryImpl for Dagger from four providers: the Firestore and storage data
 * sources, a dispatcher provider and a current-user-id provider. create stores the providers
 * without touching them. Each get() resolves all four in one pass and forwards them to
 * newInstance, which calls the constructor with them in the same order. The repository therefore
 * depends on the two data source factories shown alongside it being resolvable first.
 */
package tj.stud.gapzan.feature.stories.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider;
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider;
import tj.stud.gapzan.feature.stories.data.remote.StoriesFirestoreDataSource;
import tj.stud.gapzan.feature.stories.data.remote.StoriesStorageDataSource;

public final class StoriesRepositoryImpl_Factory implements Factory<StoriesRepositoryImpl> {
  private final Provider<StoriesFirestoreDataSource> firestoreDataSourceProvider;

  private final Provider<StoriesStorageDataSource> storageDataSourceProvider;

  /**
   * Resolved together with the other three on every get(), never cached here.
   */
  private final Provider<DispatcherProvider> dispatchersProvider;

  /**
   * Provides the source of the current user's id, handed to the repository unchanged.
   */
  private final Provider<CurrentUserIdProvider> currentUserIdProvider;

  public StoriesRepositoryImpl_Factory(
      Provider<StoriesFirestoreDataSource> firestoreDataSourceProvider,
      Provider<StoriesStorageDataSource> storageDataSourceProvider,
      Provider<DispatcherProvider> dispatchersProvider,
      Provider<CurrentUserIdProvider> currentUserIdProvider) {
    this.firestoreDataSourceProvider = firestoreDataSourceProvider;
    this.storageDataSourceProvider = storageDataSourceProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.currentUserIdProvider = currentUserIdProvider;
  }

  @Override
  public StoriesRepositoryImpl get() {
    // The argument order here must stay in step with newInstance and the constructor; swapping the
    // two data source providers would not compile, because their types differ.
    return newInstance(firestoreDataSourceProvider.get(), storageDataSourceProvider.get(), dispatchersProvider.get(), currentUserIdProvider.get());
  }

  public static StoriesRepositoryImpl_Factory create(
      Provider<StoriesFirestoreDataSource> firestoreDataSourceProvider,
      Provider<StoriesStorageDataSource> storageDataSourceProvider,
      Provider<DispatcherProvider> dispatchersProvider,
      Provider<CurrentUserIdProvider> currentUserIdProvider) {
    return new StoriesRepositoryImpl_Factory(firestoreDataSourceProvider, storageDataSourceProvider, dispatchersProvider, currentUserIdProvider);
  }

  /**
   * Lets callers build the repository directly, bypassing the providers, for example when all four
   * collaborators are built by hand.
   */
  public static StoriesRepositoryImpl newInstance(StoriesFirestoreDataSource firestoreDataSource,
      StoriesStorageDataSource storageDataSource, DispatcherProvider dispatchers,
      CurrentUserIdProvider currentUserIdProvider) {
    return new StoriesRepositoryImpl(firestoreDataSource, storageDataSource, dispatchers, currentUserIdProvider);
  }
}
