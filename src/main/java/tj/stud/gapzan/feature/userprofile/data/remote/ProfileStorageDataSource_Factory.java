/*
 * Creates ProfileStorageDataSource objects around a GapZanStorage obtained from the held provider.
 */
package tj.stud.gapzan.feature.userprofile.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.storage.GapZanStorage;

public final class ProfileStorageDataSource_Factory implements Factory<ProfileStorageDataSource> {
  private final Provider<GapZanStorage> storageProvider;

  public ProfileStorageDataSource_Factory(Provider<GapZanStorage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public ProfileStorageDataSource get() {
    // A new data source is built per call, and the storage dependency is fetched from the provider
    // each time instead of being cached here.
    return newInstance(storageProvider.get());
  }

  public static ProfileStorageDataSource_Factory create(Provider<GapZanStorage> storageProvider) {
    return new ProfileStorageDataSource_Factory(storageProvider);
  }

  public static ProfileStorageDataSource newInstance(GapZanStorage storage) {
    return new ProfileStorageDataSource(storage);
  }
}
