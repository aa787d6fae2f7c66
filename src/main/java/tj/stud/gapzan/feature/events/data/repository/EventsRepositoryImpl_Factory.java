/*
 * Assembles EventsRepositoryImpl from the Firestore data source, the storage data source and a
 * DispatcherProvider. The providers are held from create() until get(), so none of the three
 * dependencies is built until a repository is actually requested. Each get() then pulls all three
 * and passes them on in constructor order.
 */
package tj.stud.gapzan.feature.events.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider;
import tj.stud.gapzan.feature.events.data.remote.EventsFirestoreDataSource;
import tj.stud.gapzan.feature.events.data.remote.EventsStorageDataSource;

public final class EventsRepositoryImpl_Factory implements Factory<EventsRepositoryImpl> {
  private final Provider<EventsFirestoreDataSource> firestoreProvider;

  private final Provider<EventsStorageDataSource> storageProvider;

  private final Provider<DispatcherProvider> dispatchersProvider;

  public EventsRepositoryImpl_Factory(Provider<EventsFirestoreDataSource> firestoreProvider,
      Provider<EventsStorageDataSource> storageProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    this.firestoreProvider = firestoreProvider;
    this.storageProvider = storageProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public EventsRepositoryImpl get() {
    // Argument order must match the EventsRepositoryImpl constructor: firestore, storage,
    // dispatchers. The two data sources have different types, so swapping them fails to compile,
    // but reordering the constructor means this call must change with it.
    return newInstance(firestoreProvider.get(), storageProvider.get(), dispatchersProvider.get());
  }

  public static EventsRepositoryImpl_Factory create(
      Provider<EventsFirestoreDataSource> firestoreProvider,
      Provider<EventsStorageDataSource> storageProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    return new EventsRepositoryImpl_Factory(firestoreProvider, storageProvider, dispatchersProvider);
  }

  public static EventsRepositoryImpl newInstance(EventsFirestoreDataSource firestore,
      EventsStorageDataSource storage, DispatcherProvider dispatchers) {
    return new EventsRepositoryImpl(firestore, storage, dispatchers);
  }
}
