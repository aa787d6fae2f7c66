/*
 * Builds AuthRepositoryImpl instances for Dagger from five providers: a remote auth data source, a
 * local auth data source, a session restorer, a local session provider and a dispatcher provider.
 * The providers are stored when the factory is constructed. Each get() call takes one value from
 * every provider in that order and passes them to newInstance, which calls the repository
 * constructor. create is a static alternative to the constructor, and newInstance lets a caller
 * that already holds all five dependencies skip the providers.
 */
package tj.stud.gapzan.feature.authentication.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider;
import tj.stud.gapzan.core.data.session.LocalSessionProvider;
import tj.stud.gapzan.feature.authentication.data.local.AuthLocalDataSource;
import tj.stud.gapzan.feature.authentication.data.remote.AuthSessionRestorer;
import tj.stud.gapzan.feature.authentication.data.remote.GalsaDexAuthDataSource;

public final class AuthRepositoryImpl_Factory implements Factory<AuthRepositoryImpl> {
  private final Provider<GalsaDexAuthDataSource> remoteAuthDataSourceProvider;

  private final Provider<AuthLocalDataSource> authLocalDataSourceProvider;

  private final Provider<AuthSessionRestorer> authSessionRestorerProvider;

  private final Provider<LocalSessionProvider> sessionProvider;

  private final Provider<DispatcherProvider> dispatchersProvider;

  /**
   * Only stores the providers and resolves none of them, so no dependency is built until get()
   * runs.
   */
  public AuthRepositoryImpl_Factory(
      Provider<GalsaDexAuthDataSource> remoteAuthDataSourceProvider,
      Provider<AuthLocalDataSource> authLocalDataSourceProvider,
      Provider<AuthSessionRestorer> authSessionRestorerProvider,
      Provider<LocalSessionProvider> sessionProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    this.remoteAuthDataSourceProvider = remoteAuthDataSourceProvider;
    this.authLocalDataSourceProvider = authLocalDataSourceProvider;
    this.authSessionRestorerProvider = authSessionRestorerProvider;
    this.sessionProvider = sessionProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public AuthRepositoryImpl get() {
    // All five providers are asked again on every call. Whether the same dependency objects come
    // back each time is decided by each provider, not by this factory.
    return newInstance(remoteAuthDataSourceProvider.get(), authLocalDataSourceProvider.get(), authSessionRestorerProvider.get(), sessionProvider.get(), dispatchersProvider.get());
  }

  public static AuthRepositoryImpl_Factory create(
      Provider<GalsaDexAuthDataSource> remoteAuthDataSourceProvider,
      Provider<AuthLocalDataSource> authLocalDataSourceProvider,
      Provider<AuthSessionRestorer> authSessionRestorerProvider,
      Provider<LocalSessionProvider> sessionProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    return new AuthRepositoryImpl_Factory(remoteAuthDataSourceProvider, authLocalDataSourceProvider, authSessionRestorerProvider, sessionProvider, dispatchersProvider);
  }

  /**
   * The arguments are passed to the repository constructor by position, so this order must match
   * both that constructor and the order in which get() resolves the providers.
   */
  public static AuthRepositoryImpl newInstance(GalsaDexAuthDataSource remoteAuthDataSource,
      AuthLocalDataSource authLocalDataSource, AuthSessionRestorer authSessionRestorer,
      LocalSessionProvider session, DispatcherProvider dispatchers) {
    return new AuthRepositoryImpl(remoteAuthDataSource, authLocalDataSource, authSessionRestorer, session, dispatchers);
  }
}
