/*
 * Creates UniversityStorageDataSource from a provider of GapZanStorage. Calling get() reads the
 * provider once and passes the value to newInstance, which calls the constructor, so each call
 * returns a new data source. The create method wraps a provider in a new factory without checking
 * it.
 */
package tj.stud.gapzan.feature.university.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.storage.GapZanStorage;

public final class UniversityStorageDataSource_Factory implements Factory<UniversityStorageDataSource> {
  private final Provider<GapZanStorage> storageProvider;

  public UniversityStorageDataSource_Factory(Provider<GapZanStorage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public UniversityStorageDataSource get() {
    return newInstance(storageProvider.get());
  }

  public static UniversityStorageDataSource_Factory create(
      Provider<GapZanStorage> storageProvider) {
    return new UniversityStorageDataSource_Factory(storageProvider);
  }

  public static UniversityStorageDataSource newInstance(GapZanStorage storage) {
    return new UniversityStorageDataSource(storage);
  }
}
