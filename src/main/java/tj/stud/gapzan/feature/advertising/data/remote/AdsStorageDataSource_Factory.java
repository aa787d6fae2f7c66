/*
 * Supplies AdsStorageDataSource instances to Dagger by reading a GapZanStorage from its single
 * provider and passing it to the constructor through newInstance.
 */
package tj.stud.gapzan.feature.advertising.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.storage.GapZanStorage;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AdsStorageDataSource_Factory implements Factory<AdsStorageDataSource> {
  private final Provider<GapZanStorage> storageProvider;

  public AdsStorageDataSource_Factory(Provider<GapZanStorage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public AdsStorageDataSource get() {
    // The storage is read from the provider at call time, not when the factory is made, so each
    // get builds a new data source around whatever the provider returns at that moment.
    return newInstance(storageProvider.get());
  }

  public static AdsStorageDataSource_Factory create(Provider<GapZanStorage> storageProvider) {
    return new AdsStorageDataSource_Factory(storageProvider);
  }

  public static AdsStorageDataSource newInstance(GapZanStorage storage) {
    return new AdsStorageDataSource(storage);
  }
}
