/*
 * Builds UniversityRepositoryImpl from four providers: the Firestore data source, the storage data
 * source, dispatchers and the current-user-id source. Calling get() reads each provider once and
 * passes the values to newInstance, which calls the constructor. The static create method packages
 * the providers into a factory without checks.
 */
package tj.stud.gapzan.feature.university.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider;
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider;
import tj.stud.gapzan.feature.university.data.remote.UniversityFirestoreDataSource;
import tj.stud.gapzan.feature.university.data.remote.UniversityStorageDataSource;

public final class UniversityRepositoryImpl_Factory implements Factory<UniversityRepositoryImpl> {
  private final Provider<UniversityFirestoreDataSource> firestoreProvider;

  private final Provider<UniversityStorageDataSource> storageProvider;

  private final Provider<DispatcherProvider> dispatchersProvider;

  private final Provider<CurrentUserIdProvider> currentUserIdProvider;

  public UniversityRepositoryImpl_Factory(Provider<UniversityFirestoreDataSource> firestoreProvider,
      Provider<UniversityStorageDataSource> storageProvider,
      Provider<DispatcherProvider> dispatchersProvider,
      Provider<CurrentUserIdProvider> currentUserIdProvider) {
    this.firestoreProvider = firestoreProvider;
    this.storageProvider = storageProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.currentUserIdProvider = currentUserIdProvider;
  }

  @Override
  public UniversityRepositoryImpl get() {
    // The argument order must match the repository constructor: Firestore, storage, dispatchers,
    // user id. Every provider is queried again on each call, so each call builds a new repository.
    return newInstance(firestoreProvider.get(), storageProvider.get(), dispatchersProvider.get(), currentUserIdProvider.get());
  }

  public static UniversityRepositoryImpl_Factory create(
      Provider<UniversityFirestoreDataSource> firestoreProvider,
      Provider<UniversityStorageDataSource> storageProvider,
      Provider<DispatcherProvider> dispatchersProvider,
      Provider<CurrentUserIdProvider> currentUserIdProvider) {
    // A null provider is accepted here and only fails when get() calls it.
    return new UniversityRepositoryImpl_Factory(firestoreProvider, storageProvider, dispatchersProvider, currentUserIdProvider);
  }

  public static UniversityRepositoryImpl newInstance(UniversityFirestoreDataSource firestore,
      UniversityStorageDataSource storage, DispatcherProvider dispatchers,
      CurrentUserIdProvider currentUserIdProvider) {
    // Static, so the repository can be built from ready values without going through providers.
    return new UniversityRepositoryImpl(firestore, storage, dispatchers, currentUserIdProvider);
  }
}
