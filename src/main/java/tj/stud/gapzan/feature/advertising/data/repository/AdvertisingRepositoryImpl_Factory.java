/*
 * Creates AdvertisingRepositoryImpl for Dagger from three providers: the Firestore-backed ads data
 * source, the storage-backed ads data source and a DispatcherProvider. The providers are stored at
 * construction and read only inside get, which passes their current values to newInstance in the
 * constructor's parameter order. create and newInstance are the static routes for building the
 * factory or a repository directly.
 */
package tj.stud.gapzan.feature.advertising.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider;
import tj.stud.gapzan.feature.advertising.data.remote.AdsFirestoreDataSource;
import tj.stud.gapzan.feature.advertising.data.remote.AdsStorageDataSource;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AdvertisingRepositoryImpl_Factory implements Factory<AdvertisingRepositoryImpl> {
  private final Provider<AdsFirestoreDataSource> firestoreProvider;

  private final Provider<AdsStorageDataSource> storageProvider;

  private final Provider<DispatcherProvider> dispatchersProvider;

  public AdvertisingRepositoryImpl_Factory(Provider<AdsFirestoreDataSource> firestoreProvider,
      Provider<AdsStorageDataSource> storageProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    this.firestoreProvider = firestoreProvider;
    this.storageProvider = storageProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public AdvertisingRepositoryImpl get() {
    // The argument order must match the AdvertisingRepositoryImpl constructor, which takes
    // firestore, then storage, then dispatchers. Swapping the two data sources would not compile,
    // because their types differ.
    return newInstance(firestoreProvider.get(), storageProvider.get(), dispatchersProvider.get());
  }

  public static AdvertisingRepositoryImpl_Factory create(
      Provider<AdsFirestoreDataSource> firestoreProvider,
      Provider<AdsStorageDataSource> storageProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    return new AdvertisingRepositoryImpl_Factory(firestoreProvider, storageProvider, dispatchersProvider);
  }

  public static AdvertisingRepositoryImpl newInstance(AdsFirestoreDataSource firestore,
      AdsStorageDataSource storage, DispatcherProvider dispatchers) {
    return new AdvertisingRepositoryImpl(firestore, storage, dispatchers);
  }
}
