/*
 * Turns five providers into an AuthSessionRestorer: the GalsaDex client, local session,
 * AuthLocalDataSource, realtime service and dispatchers. The constructor and create only keep the
 * providers. Each get() resolves all five and delegates to newInstance, the only constructor call,
 * so the dependency order is defined once, in its parameter list.
 */
package tj.stud.gapzan.feature.authentication.data.remote;

import com.galsadex.sdk.GalsaDex;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider;
import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService;
import tj.stud.gapzan.core.data.session.LocalSessionProvider;
import tj.stud.gapzan.feature.authentication.data.local.AuthLocalDataSource;

/**
 * Supplies AuthSessionRestorer from the GalsaDex client, local session, local auth data,
 * realtime service and dispatchers. None of these is resolved until get().
 */
public final class AuthSessionRestorer_Factory implements Factory<AuthSessionRestorer> {
  private final Provider<GalsaDex> galsaDexProvider;

  private final Provider<LocalSessionProvider> sessionProvider;

  private final Provider<AuthLocalDataSource> authLocalDataSourceProvider;

  private final Provider<GapZanRealtimeService> realtimeServiceProvider;

  private final Provider<DispatcherProvider> dispatchersProvider;

  public AuthSessionRestorer_Factory(Provider<GalsaDex> galsaDexProvider,
      Provider<LocalSessionProvider> sessionProvider,
      Provider<AuthLocalDataSource> authLocalDataSourceProvider,
      Provider<GapZanRealtimeService> realtimeServiceProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    this.galsaDexProvider = galsaDexProvider;
    this.sessionProvider = sessionProvider;
    this.authLocalDataSourceProvider = authLocalDataSourceProvider;
    this.realtimeServiceProvider = realtimeServiceProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  /**
   * Arguments are evaluated left to right, so the GalsaDex provider is resolved first and the
   * dispatcher provider last; if one throws, the later ones are never asked. Every call yields a
   * new restorer, even when the providers hand back shared objects.
   */
  @Override
  public AuthSessionRestorer get() {
    return newInstance(galsaDexProvider.get(), sessionProvider.get(), authLocalDataSourceProvider.get(), realtimeServiceProvider.get(), dispatchersProvider.get());
  }

  public static AuthSessionRestorer_Factory create(Provider<GalsaDex> galsaDexProvider,
      Provider<LocalSessionProvider> sessionProvider,
      Provider<AuthLocalDataSource> authLocalDataSourceProvider,
      Provider<GapZanRealtimeService> realtimeServiceProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    return new AuthSessionRestorer_Factory(galsaDexProvider, sessionProvider, authLocalDataSourceProvider, realtimeServiceProvider, dispatchersProvider);
  }

  /**
   * Callers that already have the dependencies can call this directly and skip the providers. All
   * five parameter types differ, so a swapped argument is a compile error.
   */
  public static AuthSessionRestorer newInstance(GalsaDex galsaDex,
      LocalSessionProvider session, AuthLocalDataSource authLocalDataSource,
      GapZanRealtimeService realtimeService, DispatcherProvider dispatchers) {
    return new AuthSessionRestorer(galsaDex, session, authLocalDataSource, realtimeService, dispatchers);
  }
}
