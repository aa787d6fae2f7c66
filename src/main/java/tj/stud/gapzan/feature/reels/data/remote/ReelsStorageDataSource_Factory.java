/*
 * Builds ReelsStorageDataSource objects for dependency injection from a GapZanStorage. get()
 * resolves the single storage provider and passes the result to newInstance.
 */
package tj.stud.gapzan.feature.reels.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.storage.GapZanStorage;

@SuppressWarnings({
  "unchecked",
  "rawtypes",
  "KotlinInternal",
  "KotlinInternalInJava",
  "cast"
})
public final class ReelsStorageDataSource_Factory implements Factory<ReelsStorageDataSource> {
  private final Provider<GapZanStorage> storageProvider;

  public ReelsStorageDataSource_Factory(Provider<GapZanStorage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public ReelsStorageDataSource get() {
    // A new data source comes back on every call; only the storage object may be shared, depending
    // on how its provider is scoped.
    return newInstance(storageProvider.get());
  }

  public static ReelsStorageDataSource_Factory create(Provider<GapZanStorage> storageProvider) {
    return new ReelsStorageDataSource_Factory(storageProvider);
  }

  // Used when a GapZanStorage is already available, bypassing the provider.
  public static ReelsStorageDataSource newInstance(GapZanStorage storage) {
    return new ReelsStorageDataSource(storage);
  }
}
