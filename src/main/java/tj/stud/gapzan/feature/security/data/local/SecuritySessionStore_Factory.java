/*
 * Builds SecuritySessionStore instances for Dagger, taking a preferences DataStore from the
 * injected provider each time get is called. The static create method builds the factory itself,
 * while newInstance builds a store directly and skips the provider entirely.
 */
package tj.stud.gapzan.feature.security.data.local;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SecuritySessionStore_Factory implements Factory<SecuritySessionStore> {
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  public SecuritySessionStore_Factory(Provider<DataStore<Preferences>> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public SecuritySessionStore get() {
    // The provider is asked on every call, so whether stores share one DataStore depends on how
    // that provider is scoped.
    return newInstance(dataStoreProvider.get());
  }

  public static SecuritySessionStore_Factory create(
      Provider<DataStore<Preferences>> dataStoreProvider) {
    return new SecuritySessionStore_Factory(dataStoreProvider);
  }

  public static SecuritySessionStore newInstance(DataStore<Preferences> dataStore) {
    return new SecuritySessionStore(dataStore);
  }
}
