/*
 * Assembles ProfileRepositoryImpl from five collaborators: the Firestore and storage profile data
 * sources, the current user id source, the public profile repair source and the dispatcher
 * provider. create stores one provider per collaborator, and get resolves all five on each call
 * and forwards them to newInstance, which calls the constructor with the same argument order. The
 * parameter order in create, this factory's constructor, newInstance and the repository
 * constructor must stay aligned, because every hand-off is positional.
 */
package tj.stud.gapzan.feature.userprofile.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider;
import tj.stud.gapzan.core.data.users.PublicProfileRepairDataSource;
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider;
import tj.stud.gapzan.feature.userprofile.data.remote.ProfileFirestoreDataSource;
import tj.stud.gapzan.feature.userprofile.data.remote.ProfileStorageDataSource;

public final class ProfileRepositoryImpl_Factory implements Factory<ProfileRepositoryImpl> {
  private final Provider<ProfileFirestoreDataSource> firestoreDataSourceProvider;

  private final Provider<ProfileStorageDataSource> storageDataSourceProvider;

  /**
   * The field name ends in Provider like the others, but its type is Provider of
   * CurrentUserIdProvider. get must therefore call get once to obtain the id source itself.
   */
  private final Provider<CurrentUserIdProvider> currentUserIdProvider;

  private final Provider<PublicProfileRepairDataSource> publicProfileRepairDataSourceProvider;

  private final Provider<DispatcherProvider> dispatchersProvider;

  public ProfileRepositoryImpl_Factory(
      Provider<ProfileFirestoreDataSource> firestoreDataSourceProvider,
      Provider<ProfileStorageDataSource> storageDataSourceProvider,
      Provider<CurrentUserIdProvider> currentUserIdProvider,
      Provider<PublicProfileRepairDataSource> publicProfileRepairDataSourceProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    this.firestoreDataSourceProvider = firestoreDataSourceProvider;
    this.storageDataSourceProvider = storageDataSourceProvider;
    this.currentUserIdProvider = currentUserIdProvider;
    this.publicProfileRepairDataSourceProvider = publicProfileRepairDataSourceProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public ProfileRepositoryImpl get() {
    // Five provider lookups happen per call, in parameter order, and a new repository is returned
    // each time. An exception thrown inside any provider surfaces here before the constructor
    // runs.
    return newInstance(firestoreDataSourceProvider.get(), storageDataSourceProvider.get(), currentUserIdProvider.get(), publicProfileRepairDataSourceProvider.get(), dispatchersProvider.get());
  }

  public static ProfileRepositoryImpl_Factory create(
      Provider<ProfileFirestoreDataSource> firestoreDataSourceProvider,
      Provider<ProfileStorageDataSource> storageDataSourceProvider,
      Provider<CurrentUserIdProvider> currentUserIdProvider,
      Provider<PublicProfileRepairDataSource> publicProfileRepairDataSourceProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    return new ProfileRepositoryImpl_Factory(firestoreDataSourceProvider, storageDataSourceProvider, currentUserIdProvider, publicProfileRepairDataSourceProvider, dispatchersProvider);
  }

  /**
   * Lets code that already holds the five values build the repository without providers. get is
   * routed through this method, so both paths share one construction.
   */
  public static ProfileRepositoryImpl newInstance(ProfileFirestoreDataSource firestoreDataSource,
      ProfileStorageDataSource storageDataSource, CurrentUserIdProvider currentUserIdProvider,
      PublicProfileRepairDataSource publicProfileRepairDataSource,
      DispatcherProvider dispatchers) {
    return new ProfileRepositoryImpl(firestoreDataSource, storageDataSource, currentUserIdProvider, publicProfileRepairDataSource, dispatchers);
  }
}
