/*
 * Builds SettingsRepositoryImpl for Dagger from four providers: the local settings store, the
 * Firestore data source, dispatchers and the current user id. create() wraps the providers in a
 * factory. get() resolves each provider and passes the results to newInstance, the single place
 * that calls the constructor. Other code can call newInstance directly with objects it already
 * has.
 */
package tj.stud.gapzan.feature.settings.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider;
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider;
import tj.stud.gapzan.feature.settings.data.local.SettingsDataStore;
import tj.stud.gapzan.feature.settings.data.remote.SettingsFirestoreDataSource;

public final class SettingsRepositoryImpl_Factory implements Factory<SettingsRepositoryImpl> {
  private final Provider<SettingsDataStore> settingsDataStoreProvider;

  private final Provider<SettingsFirestoreDataSource> firestoreDataSourceProvider;

  private final Provider<DispatcherProvider> dispatchersProvider;

  private final Provider<CurrentUserIdProvider> currentUserIdProvider;

  public SettingsRepositoryImpl_Factory(
      Provider<SettingsDataStore> settingsDataStoreProvider,
      Provider<SettingsFirestoreDataSource> firestoreDataSourceProvider,
      Provider<DispatcherProvider> dispatchersProvider,
      Provider<CurrentUserIdProvider> currentUserIdProvider) {
    this.settingsDataStoreProvider = settingsDataStoreProvider;
    this.firestoreDataSourceProvider = firestoreDataSourceProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.currentUserIdProvider = currentUserIdProvider;
  }

  @Override
  public SettingsRepositoryImpl get() {
    // Providers are read in constructor order, store first and user id last. A provider that
    // throws stops the build before any repository exists, and each call yields a new repository.
    return newInstance(settingsDataStoreProvider.get(), firestoreDataSourceProvider.get(), dispatchersProvider.get(), currentUserIdProvider.get());
  }

  public static SettingsRepositoryImpl_Factory create(
      Provider<SettingsDataStore> settingsDataStoreProvider,
      Provider<SettingsFirestoreDataSource> firestoreDataSourceProvider,
      Provider<DispatcherProvider> dispatchersProvider,
      Provider<CurrentUserIdProvider> currentUserIdProvider) {
    return new SettingsRepositoryImpl_Factory(settingsDataStoreProvider, firestoreDataSourceProvider, dispatchersProvider, currentUserIdProvider);
  }

  /**
   * Argument order must match the SettingsRepositoryImpl constructor. Reordering parameters there
   * requires the same change here, in get(), in create() and in the fields.
   */
  public static SettingsRepositoryImpl newInstance(SettingsDataStore settingsDataStore,
      SettingsFirestoreDataSource firestoreDataSource, DispatcherProvider dispatchers,
      CurrentUserIdProvider currentUserIdProvider) {
    return new SettingsRepositoryImpl(settingsDataStore, firestoreDataSource, dispatchers, currentUserIdProvider);
  }
}
