/*
 * Supplies WebRtcIceServerProvider objects through Dagger's Factory interface; the provider needs
 * no dependencies, so each get() builds a fresh one through newInstance.
 */
package tj.stud.gapzan.core.data.webrtc;

import dagger.internal.Factory;

public final class WebRtcIceServerProvider_Factory implements Factory<WebRtcIceServerProvider> {
  @Override
  public WebRtcIceServerProvider get() {
    return newInstance();
  }

  public static WebRtcIceServerProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static WebRtcIceServerProvider newInstance() {
    return new WebRtcIceServerProvider();
  }

  /**
   * Holder class is initialized by the JVM only when create() first reads INSTANCE, giving one
   * shared factory object.
   */
  private static final class InstanceHolder {
    static final WebRtcIceServerProvider_Factory INSTANCE = new WebRtcIceServerProvider_Factory();
  }
}
