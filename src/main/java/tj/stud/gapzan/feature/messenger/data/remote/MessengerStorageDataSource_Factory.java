/*
 * Dagger factory that wraps a GapZanStorage provider and builds a MessengerStorageDataSource from
 * it on each get() call.
 */
package tj.stud.gapzan.feature.messenger.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.storage.GapZanStorage;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MessengerStorageDataSource_Factory implements Factory<MessengerStorageDataSource> {
  private final Provider<GapZanStorage> storageProvider;

  public MessengerStorageDataSource_Factory(Provider<GapZanStorage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public MessengerStorageDataSource get() {
    // No caching happens here: every call resolves the storage anew and constructs a new data
    // source.
    return newInstance(storageProvider.get());
  }

  public static MessengerStorageDataSource_Factory create(Provider<GapZanStorage> storageProvider) {
    return new MessengerStorageDataSource_Factory(storageProvider);
  }

  // Takes an already resolved storage, for callers that hold the value rather than a provider.
  public static MessengerStorageDataSource newInstance(GapZanStorage storage) {
    return new MessengerStorageDataSource(storage);
  }
}
