/*
 * Assembles a MarketplaceRepositoryImpl from four dependencies: the Firestore data source, the
 * storage data source, a DispatcherProvider and a CurrentUserIdProvider. The four providers are
 * stored when the factory is built, either directly or through create. Each get call resolves all
 * of them and passes them to newInstance, which calls the repository constructor in the same
 * order. Nothing is cached, so every call yields a new repository.
 */
package tj.stud.gapzan.feature.marketplace.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider;
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider;
import tj.stud.gapzan.feature.marketplace.data.remote.MarketplaceFirestoreDataSource;
import tj.stud.gapzan.feature.marketplace.data.remote.MarketplaceStorageDataSource;

public final class MarketplaceRepositoryImpl_Factory implements Factory<MarketplaceRepositoryImpl> {
  /**
   * This provider yields the MarketplaceFirestoreDataSource wrapper, not a raw GapZanFirestore,
   * despite the field name.
   */
  private final Provider<MarketplaceFirestoreDataSource> firestoreProvider;

  private final Provider<MarketplaceStorageDataSource> storageProvider;

  private final Provider<DispatcherProvider> dispatchersProvider;

  private final Provider<CurrentUserIdProvider> currentUserIdProvider;

  public MarketplaceRepositoryImpl_Factory(Provider<MarketplaceFirestoreDataSource> firestoreProvider,
      Provider<MarketplaceStorageDataSource> storageProvider,
      Provider<DispatcherProvider> dispatchersProvider,
      Provider<CurrentUserIdProvider> currentUserIdProvider) {
    this.firestoreProvider = firestoreProvider;
    this.storageProvider = storageProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.currentUserIdProvider = currentUserIdProvider;
  }

  @Override
  public MarketplaceRepositoryImpl get() {
    // All four providers are asked on every call, so each dependency is obtained before the
    // repository exists. A failure in any of them stops construction.
    return newInstance(firestoreProvider.get(), storageProvider.get(), dispatchersProvider.get(), currentUserIdProvider.get());
  }

  public static MarketplaceRepositoryImpl_Factory create(
      Provider<MarketplaceFirestoreDataSource> firestoreProvider,
      Provider<MarketplaceStorageDataSource> storageProvider,
      Provider<DispatcherProvider> dispatchersProvider,
      Provider<CurrentUserIdProvider> currentUserIdProvider) {
    return new MarketplaceRepositoryImpl_Factory(firestoreProvider, storageProvider, dispatchersProvider, currentUserIdProvider);
  }

  /**
   * newInstance lets code that already holds resolved dependencies build the repository without
   * providers. Its parameter order must mirror the repository constructor: firestore, storage,
   * dispatchers, then current user id.
   */
  public static MarketplaceRepositoryImpl newInstance(MarketplaceFirestoreDataSource firestore,
      MarketplaceStorageDataSource storage, DispatcherProvider dispatchers,
      CurrentUserIdProvider currentUserIdProvider) {
    return new MarketplaceRepositoryImpl(firestore, storage, dispatchers, currentUserIdProvider);
  }
}
