/*
 * Builds WebRtcNetworkMonitor objects from a Context. create() wraps the given Context provider in
 * a new factory, and every get() asks that provider for a Context before constructing the monitor.
 */
package tj.stud.gapzan.core.data.webrtc;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class WebRtcNetworkMonitor_Factory implements Factory<WebRtcNetworkMonitor> {
  private final Provider<Context> contextProvider;

  public WebRtcNetworkMonitor_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WebRtcNetworkMonitor get() {
    return newInstance(contextProvider.get());
  }

  public static WebRtcNetworkMonitor_Factory create(Provider<Context> contextProvider) {
    return new WebRtcNetworkMonitor_Factory(contextProvider);
  }

  public static WebRtcNetworkMonitor newInstance(Context context) {
    return new WebRtcNetworkMonitor(context);
  }
}
