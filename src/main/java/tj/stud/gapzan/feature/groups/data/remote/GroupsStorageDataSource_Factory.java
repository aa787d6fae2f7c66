/*
 * Builds GroupsStorageDataSource objects for Dagger from a GapZanStorage provider. get() pulls a
 * storage value and passes it to newInstance(), which calls the constructor directly.
 */
package tj.stud.gapzan.feature.groups.data.remote;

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
public final class GroupsStorageDataSource_Factory implements Factory<GroupsStorageDataSource> {
  private final Provider<GapZanStorage> storageProvider;

  public GroupsStorageDataSource_Factory(Provider<GapZanStorage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public GroupsStorageDataSource get() {
    // Each call builds a new data source, and the provider decides whether the storage object
    // behind it is shared.
    return newInstance(storageProvider.get());
  }

  public static GroupsStorageDataSource_Factory create(Provider<GapZanStorage> storageProvider) {
    return new GroupsStorageDataSource_Factory(storageProvider);
  }

  public static GroupsStorageDataSource newInstance(GapZanStorage storage) {
    return new GroupsStorageDataSource(storage);
  }
}
