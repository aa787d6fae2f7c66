/*
 * Builds PagesRepositoryImpl for Dagger from the two pages data sources, a DispatcherProvider and
 * a CurrentUserIdProvider. The factory holds only providers. get resolves all four in constructor
 * order and forwards them to newInstance, which calls the repository constructor. Each call
 * therefore produces a new repository unless the providers themselves reuse objects.
 */
package tj.stud.gapzan.feature.pages.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider;
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider;
import tj.stud.gapzan.feature.pages.data.remote.PagesFirestoreDataSource;
import tj.stud.gapzan.feature.pages.data.remote.PagesStorageDataSource;

public final class PagesRepositoryImpl_Factory implements Factory<PagesRepositoryImpl> {
  /**
   * Despite its name, this provider supplies the pages Firestore data source and not the raw
   * GapZanFirestore wrapper.
   */
  private final Provider<PagesFirestoreDataSource> firestoreProvider;

  private final Provider<PagesStorageDataSource> storageProvider;

  private final Provider<DispatcherProvider> dispatchersProvider;

  /**
   * The field shares its name with the CurrentUserIdProvider type it wraps. It is a Dagger
   * provider of that provider and is resolved once per get call.
   */
  private final Provider<CurrentUserIdProvider> currentUserIdProvider;

  public PagesRepositoryImpl_Factory(Provider<PagesFirestoreDataSource> firestoreProvider,
      Provider<PagesStorageDataSource> storageProvider,
      Provider<DispatcherProvider> dispatchersProvider,
      Provider<CurrentUserIdProvider> currentUserIdProvider) {
    this.firestoreProvider = firestoreProvider;
    this.storageProvider = storageProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.currentUserIdProvider = currentUserIdProvider;
  }

  @Override
  public PagesRepositoryImpl get() {
    return newInstance(firestoreProvider.get(), storageProvider.get(), dispatchersProvider.get(), currentUserIdProvider.get());
  }

  public static PagesRepositoryImpl_Factory create(
      Provider<PagesFirestoreDataSource> firestoreProvider,
      Provider<PagesStorageDataSource> storageProvider,
      Provider<DispatcherProvider> dispatchersProvider,
      Provider<CurrentUserIdProvider> currentUserIdProvider) {
    return new PagesRepositoryImpl_Factory(firestoreProvider, storageProvider, dispatchersProvider, currentUserIdProvider);
  }

  public static PagesRepositoryImpl newInstance(PagesFirestoreDataSource firestore,
      PagesStorageDataSource storage, DispatcherProvider dispatchers,
      CurrentUserIdProvider currentUserIdProvider) {
    return new PagesRepositoryImpl(firestore, storage, dispatchers, currentUserIdProvider);
  }
}
