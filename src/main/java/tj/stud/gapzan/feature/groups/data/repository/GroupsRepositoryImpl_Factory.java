/*
 * Builds GroupsRepositoryImpl objects for Dagger from four providers: the Firestore and Storage
 * group data sources, a DispatcherProvider and a CurrentUserIdProvider. The constructor and
 * create() only keep the providers, so nothing is resolved until get() runs. Each get() asks all
 * four providers in turn and hands the values to newInstance(), which passes them on to the
 * repository constructor in the same order.
 */
package tj.stud.gapzan.feature.groups.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider;
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider;
import tj.stud.gapzan.feature.groups.data.remote.GroupsFirestoreDataSource;
import tj.stud.gapzan.feature.groups.data.remote.GroupsStorageDataSource;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class GroupsRepositoryImpl_Factory implements Factory<GroupsRepositoryImpl> {
  private final Provider<GroupsFirestoreDataSource> firestoreProvider;

  private final Provider<GroupsStorageDataSource> storageProvider;

  private final Provider<DispatcherProvider> dispatchersProvider;

  private final Provider<CurrentUserIdProvider> currentUserIdProvider;

  public GroupsRepositoryImpl_Factory(Provider<GroupsFirestoreDataSource> firestoreProvider,
      Provider<GroupsStorageDataSource> storageProvider,
      Provider<DispatcherProvider> dispatchersProvider,
      Provider<CurrentUserIdProvider> currentUserIdProvider) {
    this.firestoreProvider = firestoreProvider;
    this.storageProvider = storageProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.currentUserIdProvider = currentUserIdProvider;
  }

  @Override
  public GroupsRepositoryImpl get() {
    // Provider values are fetched left to right, so if any provider throws, no repository is
    // built. Every call returns a new repository.
    return newInstance(firestoreProvider.get(), storageProvider.get(), dispatchersProvider.get(), currentUserIdProvider.get());
  }

  public static GroupsRepositoryImpl_Factory create(
      Provider<GroupsFirestoreDataSource> firestoreProvider,
      Provider<GroupsStorageDataSource> storageProvider,
      Provider<DispatcherProvider> dispatchersProvider,
      Provider<CurrentUserIdProvider> currentUserIdProvider) {
    return new GroupsRepositoryImpl_Factory(firestoreProvider, storageProvider, dispatchersProvider, currentUserIdProvider);
  }

  // The parameter order must match GroupsRepositoryImpl's constructor. The firestore and storage
  // arguments are the group data sources, not the underlying clients.
  public static GroupsRepositoryImpl newInstance(GroupsFirestoreDataSource firestore,
      GroupsStorageDataSource storage, DispatcherProvider dispatchers,
      CurrentUserIdProvider currentUserIdProvider) {
    return new GroupsRepositoryImpl(firestore, storage, dispatchers, currentUserIdProvider);
  }
}
