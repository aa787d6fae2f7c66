// Stand-in for org.webrtc (stubs/webrtc): the real package is a native media engine that cannot load here.
package org.webrtc;

/** The EGL context shared by the codecs, capturers and renderers. No GL context is made here. */
public class EglBase {
  /** Handle of a shared EGL context. */
  public interface Context {}

  /** EGL config attributes of a plain RGB surface. */
  public static final int[] CONFIG_PLAIN = {};

  private final Context context = new Context() {};

  private EglBase() {}

  public static EglBase create() {
    return new EglBase();
  }

  public Context getEglBaseContext() {
    return context;
  }

  /** Nothing to release: no EGL context or surface was made. */
  public void release() {}
}
