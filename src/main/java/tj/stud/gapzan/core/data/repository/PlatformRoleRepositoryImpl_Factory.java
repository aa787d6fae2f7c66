/*
 * Supplies PlatformRoleRepositoryImpl instances to Dagger. The repository's only dependency is the
 * Firestore role data source, which get() pulls from its provider.
 */
package tj.stud.gapzan.core.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.platform.PlatformRoleFirestoreDataSource;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class PlatformRoleRepositoryImpl_Factory implements Factory<PlatformRoleRepositoryImpl> {
  private final Provider<PlatformRoleFirestoreDataSource> dataSourceProvider;

  public PlatformRoleRepositoryImpl_Factory(
      Provider<PlatformRoleFirestoreDataSource> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public PlatformRoleRepositoryImpl get() {
    // Builds a new repository on each call. Whether the data source is shared depends on the
    // provider's binding.
    return newInstance(dataSourceProvider.get());
  }

  public static PlatformRoleRepositoryImpl_Factory create(
      Provider<PlatformRoleFirestoreDataSource> dataSourceProvider) {
    return new PlatformRoleRepositoryImpl_Factory(dataSourceProvider);
  }

  // Direct way to build the repository for a caller that already holds a data source.
  public static PlatformRoleRepositoryImpl newInstance(
      PlatformRoleFirestoreDataSource dataSource) {
    return new PlatformRoleRepositoryImpl(dataSource);
  }
}
