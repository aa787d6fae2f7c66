/*
 * Supplies MarketplaceStorageDataSource objects to Dagger. On every get call it reads a
 * GapZanStorage from the held provider and hands it to the constructor through newInstance.
 */
package tj.stud.gapzan.feature.marketplace.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.storage.GapZanStorage;

public final class MarketplaceStorageDataSource_Factory implements Factory<MarketplaceStorageDataSource> {
  private final Provider<GapZanStorage> storageProvider;

  public MarketplaceStorageDataSource_Factory(Provider<GapZanStorage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public MarketplaceStorageDataSource get() {
    // No instance is kept, so each get call builds a new data source around whatever storage the
    // provider returns.
    return newInstance(storageProvider.get());
  }

  public static MarketplaceStorageDataSource_Factory create(
      Provider<GapZanStorage> storageProvider) {
    return new MarketplaceStorageDataSource_Factory(storageProvider);
  }

  public static MarketplaceStorageDataSource newInstance(GapZanStorage storage) {
    return new MarketplaceStorageDataSource(storage);
  }
}
