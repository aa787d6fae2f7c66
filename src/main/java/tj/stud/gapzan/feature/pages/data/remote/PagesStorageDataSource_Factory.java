/*
 * Builds PagesStorageDataSource for Dagger around a single GapZanStorage dependency, resolving it
 * in get and passing it through newInstance to the constructor.
 */
package tj.stud.gapzan.feature.pages.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.storage.GapZanStorage;

public final class PagesStorageDataSource_Factory implements Factory<PagesStorageDataSource> {
  private final Provider<GapZanStorage> storageProvider;

  public PagesStorageDataSource_Factory(Provider<GapZanStorage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public PagesStorageDataSource get() {
    return newInstance(storageProvider.get());
  }

  /**
   * Returns a new factory on each call; the storage provider stays unresolved until get runs.
   */
  public static PagesStorageDataSource_Factory create(Provider<GapZanStorage> storageProvider) {
    return new PagesStorageDataSource_Factory(storageProvider);
  }

  public static PagesStorageDataSource newInstance(GapZanStorage storage) {
    return new PagesStorageDataSource(storage);
  }
}
