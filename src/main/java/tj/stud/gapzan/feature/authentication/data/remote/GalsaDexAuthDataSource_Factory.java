/*
 * Turns five providers into a GalsaDexAuthDataSource: the GalsaDex client, AuthLocalDataSource,
 * local session, realtime service and push controller. The constructor and create store the
 * providers without resolving them. get() resolves them and forwards the values to newInstance,
 * the one place the data source's constructor is called, so both construction paths go through the
 * same argument list.
 */
package tj.stud.gapzan.feature.authentication.data.remote;

import com.galsadex.sdk.GalsaDex;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.push.GapZanPushController;
import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService;
import tj.stud.gapzan.core.data.session.LocalSessionProvider;
import tj.stud.gapzan.feature.authentication.data.local.AuthLocalDataSource;

/**
 * Supplies GalsaDexAuthDataSource. Unlike AuthSessionRestorer it takes a push controller and
 * no dispatchers, and here the local data source comes before the session.
 */
public final class GalsaDexAuthDataSource_Factory implements Factory<GalsaDexAuthDataSource> {
  private final Provider<GalsaDex> galsaDexProvider;

  private final Provider<AuthLocalDataSource> authLocalDataSourceProvider;

  private final Provider<LocalSessionProvider> sessionProvider;

  private final Provider<GapZanRealtimeService> realtimeServiceProvider;

  private final Provider<GapZanPushController> pushControllerProvider;

  public GalsaDexAuthDataSource_Factory(Provider<GalsaDex> galsaDexProvider,
      Provider<AuthLocalDataSource> authLocalDataSourceProvider,
      Provider<LocalSessionProvider> sessionProvider,
      Provider<GapZanRealtimeService> realtimeServiceProvider,
      Provider<GapZanPushController> pushControllerProvider) {
    this.galsaDexProvider = galsaDexProvider;
    this.authLocalDataSourceProvider = authLocalDataSourceProvider;
    this.sessionProvider = sessionProvider;
    this.realtimeServiceProvider = realtimeServiceProvider;
    this.pushControllerProvider = pushControllerProvider;
  }

  /**
   * Java evaluates the arguments left to right, so the providers are queried in field order,
   * GalsaDex first and the push controller last, and an exception from one stops the rest. Each
   * call builds a separate data source. A null provider fails here with a NullPointerException
   * rather than at construction.
   */
  @Override
  public GalsaDexAuthDataSource get() {
    return newInstance(galsaDexProvider.get(), authLocalDataSourceProvider.get(), sessionProvider.get(), realtimeServiceProvider.get(), pushControllerProvider.get());
  }

  public static GalsaDexAuthDataSource_Factory create(
      Provider<GalsaDex> galsaDexProvider,
      Provider<AuthLocalDataSource> authLocalDataSourceProvider,
      Provider<LocalSessionProvider> sessionProvider,
      Provider<GapZanRealtimeService> realtimeServiceProvider,
      Provider<GapZanPushController> pushControllerProvider) {
    return new GalsaDexAuthDataSource_Factory(galsaDexProvider, authLocalDataSourceProvider, sessionProvider, realtimeServiceProvider, pushControllerProvider);
  }

  /**
   * All five parameter types are distinct, so a reordered argument fails to compile rather than
   * wiring in the wrong dependency.
   */
  public static GalsaDexAuthDataSource newInstance(GalsaDex galsaDex,
      AuthLocalDataSource authLocalDataSource, LocalSessionProvider session,
      GapZanRealtimeService realtimeService, GapZanPushController pushController) {
    return new GalsaDexAuthDataSource(galsaDex, authLocalDataSource, session, realtimeService, pushController);
  }
}
