/*
 * Builds WebRtcAudioCallEngine instances for Dagger from one provider per constructor argument:
 * Context, the Firestore data source, the ICE server provider, the network monitor and the
 * realtime service. The constructor and create only store the five providers, and nothing is
 * resolved until get runs. get then asks each provider for a value in constructor order and passes
 * them to newInstance, which calls the engine constructor. Code that already holds the
 * dependencies can call newInstance directly and skip the providers.
 */
package tj.stud.gapzan.feature.audiocalls.data.webrtc;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService;
import tj.stud.gapzan.core.data.webrtc.WebRtcIceServerProvider;
import tj.stud.gapzan.core.data.webrtc.WebRtcNetworkMonitor;
import tj.stud.gapzan.feature.audiocalls.data.remote.AudioCallsFirestoreDataSource;

public final class WebRtcAudioCallEngine_Factory implements Factory<WebRtcAudioCallEngine> {
  private final Provider<Context> contextProvider;

  private final Provider<AudioCallsFirestoreDataSource> firestoreProvider;

  private final Provider<WebRtcIceServerProvider> iceServerProvider;

  private final Provider<WebRtcNetworkMonitor> networkMonitorProvider;

  private final Provider<GapZanRealtimeService> realtimeServiceProvider;

  public WebRtcAudioCallEngine_Factory(Provider<Context> contextProvider,
      Provider<AudioCallsFirestoreDataSource> firestoreProvider,
      Provider<WebRtcIceServerProvider> iceServerProvider,
      Provider<WebRtcNetworkMonitor> networkMonitorProvider,
      Provider<GapZanRealtimeService> realtimeServiceProvider) {
    this.contextProvider = contextProvider;
    this.firestoreProvider = firestoreProvider;
    this.iceServerProvider = iceServerProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.realtimeServiceProvider = realtimeServiceProvider;
  }

  @Override
  public WebRtcAudioCallEngine get() {
    // Each call resolves all five providers again and builds a new engine. Whether the engine or
    // its dependencies are shared depends on how those providers are scoped, not on this factory.
    return newInstance(contextProvider.get(), firestoreProvider.get(), iceServerProvider.get(), networkMonitorProvider.get(), realtimeServiceProvider.get());
  }

  public static WebRtcAudioCallEngine_Factory create(Provider<Context> contextProvider,
      Provider<AudioCallsFirestoreDataSource> firestoreProvider,
      Provider<WebRtcIceServerProvider> iceServerProvider,
      Provider<WebRtcNetworkMonitor> networkMonitorProvider,
      Provider<GapZanRealtimeService> realtimeServiceProvider) {
    return new WebRtcAudioCallEngine_Factory(contextProvider, firestoreProvider, iceServerProvider, networkMonitorProvider, realtimeServiceProvider);
  }

  /**
   * Argument order must match the engine constructor. The five types all differ, so a swapped
   * argument fails to compile instead of passing the wrong value.
   */
  public static WebRtcAudioCallEngine newInstance(Context context,
      AudioCallsFirestoreDataSource firestore, WebRtcIceServerProvider iceServerProvider,
      WebRtcNetworkMonitor networkMonitor, GapZanRealtimeService realtimeService) {
    return new WebRtcAudioCallEngine(context, firestore, iceServerProvider, networkMonitor, realtimeService);
  }
}
