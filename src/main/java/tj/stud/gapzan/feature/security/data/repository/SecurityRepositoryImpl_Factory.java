/*
 * Assembles SecurityRepositoryImpl from four providers: the Firestore data source, the local
 * session store, a dispatcher provider and the current-user-id provider. get resolves all four and
 * passes them to newInstance, which forwards them to the repository constructor in the same order.
 * create only wraps the providers, so nothing is resolved until get runs.
 */
package tj.stud.gapzan.feature.security.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider;
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider;
import tj.stud.gapzan.feature.security.data.local.SecuritySessionStore;
import tj.stud.gapzan.feature.security.data.remote.SecurityFirestoreDataSource;

public final class SecurityRepositoryImpl_Factory implements Factory<SecurityRepositoryImpl> {
  private final Provider<SecurityFirestoreDataSource> firestoreProvider;

  private final Provider<SecuritySessionStore> sessionStoreProvider;

  private final Provider<DispatcherProvider> dispatchersProvider;

  private final Provider<CurrentUserIdProvider> currentUserIdProvider;

  public SecurityRepositoryImpl_Factory(Provider<SecurityFirestoreDataSource> firestoreProvider,
      Provider<SecuritySessionStore> sessionStoreProvider,
      Provider<DispatcherProvider> dispatchersProvider,
      Provider<CurrentUserIdProvider> currentUserIdProvider) {
    this.firestoreProvider = firestoreProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.currentUserIdProvider = currentUserIdProvider;
  }

  @Override
  public SecurityRepositoryImpl get() {
    // Providers are resolved left to right, so an exception from an earlier one means the later
    // ones are never asked. The argument order must match newInstance's parameters.
    return newInstance(firestoreProvider.get(), sessionStoreProvider.get(), dispatchersProvider.get(), currentUserIdProvider.get());
  }

  public static SecurityRepositoryImpl_Factory create(Provider<SecurityFirestoreDataSource> firestoreProvider,
      Provider<SecuritySessionStore> sessionStoreProvider,
      Provider<DispatcherProvider> dispatchersProvider,
      Provider<CurrentUserIdProvider> currentUserIdProvider) {
    return new SecurityRepositoryImpl_Factory(firestoreProvider, sessionStoreProvider, dispatchersProvider, currentUserIdProvider);
  }

  /**
   * Lets callers build a repository from dependencies they already hold, without going through
   * providers.
   */
  public static SecurityRepositoryImpl newInstance(SecurityFirestoreDataSource firestore,
      SecuritySessionStore sessionStore, DispatcherProvider dispatchers,
      CurrentUserIdProvider currentUserIdProvider) {
    return new SecurityRepositoryImpl(firestore, sessionStore, dispatchers, currentUserIdProvider);
  }
}
