/*
 * Builds WebRtcVideoCallEngine from five dependencies: an Android Context, the video call
 * Firestore data source, the ICE server source, a network monitor and the realtime service. The
 * five providers are stored at construction. get() reads each one once, left to right, and hands
 * the results to newInstance, which calls the engine's constructor with them in the same order.
 */
package tj.stud.gapzan.feature.videocalls.data.webrtc;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService;
import tj.stud.gapzan.core.data.webrtc.WebRtcIceServerProvider;
import tj.stud.gapzan.core.data.webrtc.WebRtcNetworkMonitor;
import tj.stud.gapzan.feature.videocalls.data.remote.VideoCallsFirestoreDataSource;

public final class WebRtcVideoCallEngine_Factory implements Factory<WebRtcVideoCallEngine> {
  private final Provider<Context> contextProvider;

  /**
   * Uses the same VideoCallsFirestoreDataSource type that the repository factory takes. Both
   * consumers draw from whatever binding supplies it.
   */
  private final Provider<VideoCallsFirestoreDataSource> firestoreProvider;

  private final Provider<WebRtcIceServerProvider> iceServerProvider;

  private final Provider<WebRtcNetworkMonitor> networkMonitorProvider;

  private final Provider<GapZanRealtimeService> realtimeServiceProvider;

  public WebRtcVideoCallEngine_Factory(Provider<Context> contextProvider,
      Provider<VideoCallsFirestoreDataSource> firestoreProvider,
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
  public WebRtcVideoCallEngine get() {
    // A new engine is built on every get(), and the factory keeps no instance.
    return newInstance(contextProvider.get(), firestoreProvider.get(), iceServerProvider.get(), networkMonitorProvider.get(), realtimeServiceProvider.get());
  }

  public static WebRtcVideoCallEngine_Factory create(Provider<Context> contextProvider,
      Provider<VideoCallsFirestoreDataSource> firestoreProvider,
      Provider<WebRtcIceServerProvider> iceServerProvider,
      Provider<WebRtcNetworkMonitor> networkMonitorProvider,
      Provider<GapZanRealtimeService> realtimeServiceProvider) {
    // create() only wraps the providers; nothing is resolved until get() runs.
    return new WebRtcVideoCallEngine_Factory(contextProvider, firestoreProvider, iceServerProvider, networkMonitorProvider, realtimeServiceProvider);
  }

  /**
   * Lets callers that already hold all five dependencies build an engine directly.
   */
  public static WebRtcVideoCallEngine newInstance(Context context,
      VideoCallsFirestoreDataSource firestore, WebRtcIceServerProvider iceServerProvider,
      WebRtcNetworkMonitor networkMonitor, GapZanRealtimeService realtimeService) {
    return new WebRtcVideoCallEngine(context, firestore, iceServerProvider, networkMonitor, realtimeService);
  }
}
