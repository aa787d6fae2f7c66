/*
 * Supplies StoriesStorageDataSource objects for Dagger by resolving a GapZanStorage provider on
 * each get() call and handing the result to newInstance.
 */
package tj.stud.gapzan.feature.stories.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.storage.GapZanStorage;

public final class StoriesStorageDataSource_Factory implements Factory<StoriesStorageDataSource> {
  private final Provider<GapZanStorage> storageProvider;

  public StoriesStorageDataSource_Factory(Provider<GapZanStorage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public StoriesStorageDataSource get() {
    return newInstance(storageProvider.get());
  }

  /**
   * Only wraps the provider; the storage value is not looked up until get() runs.
   */
  public static StoriesStorageDataSource_Factory create(Provider<GapZanStorage> storageProvider) {
    return new StoriesStorageDataSource_Factory(storageProvider);
  }

  public static StoriesStorageDataSource newInstance(GapZanStorage storage) {
    return new StoriesStorageDataSource(storage);
  }
}
