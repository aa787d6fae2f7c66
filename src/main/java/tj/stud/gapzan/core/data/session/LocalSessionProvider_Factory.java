/*
 * Supplies LocalSessionProvider instances to Dagger, backed by a Jetpack DataStore of Preferences
 * that is taken from its provider only when get() runs.
 */
package tj.stud.gapzan.core.data.session;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class LocalSessionProvider_Factory implements Factory<LocalSessionProvider> {
  // Keeps the full generic type DataStore<Preferences>, so the value passes to the constructor
  // without a cast.
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  public LocalSessionProvider_Factory(Provider<DataStore<Preferences>> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public LocalSessionProvider get() {
    return newInstance(dataStoreProvider.get());
  }

  public static LocalSessionProvider_Factory create(
      Provider<DataStore<Preferences>> dataStoreProvider) {
    return new LocalSessionProvider_Factory(dataStoreProvider);
  }

  // Bypasses Dagger so the session provider can be built over an existing DataStore.
  public static LocalSessionProvider newInstance(DataStore<Preferences> dataStore) {
    return new LocalSessionProvider(dataStore);
  }
}
