/*
 * Supplies EventsStorageDataSource objects, each wrapping the GapZanStorage that the injected
 * provider returns at the moment get() runs.
 */
package tj.stud.gapzan.feature.events.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.storage.GapZanStorage;

public final class EventsStorageDataSource_Factory implements Factory<EventsStorageDataSource> {
  private final Provider<GapZanStorage> storageProvider;

  public EventsStorageDataSource_Factory(Provider<GapZanStorage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public EventsStorageDataSource get() {
    // Gives a new data source per call; the storage instance inside it may still be shared if its
    // provider is scoped.
    return newInstance(storageProvider.get());
  }

  public static EventsStorageDataSource_Factory create(Provider<GapZanStorage> storageProvider) {
    return new EventsStorageDataSource_Factory(storageProvider);
  }

  public static EventsStorageDataSource newInstance(GapZanStorage storage) {
    return new EventsStorageDataSource(storage);
  }
}
