// Stand-in for org.webrtc (stubs/webrtc): the real package is a native media engine that cannot load here.
package org.webrtc;

/** The texture a camera capturer draws into; here it only holds its name and EGL context. */
public class SurfaceTextureHelper {
  final String threadName;
  final EglBase.Context sharedContext;
  volatile boolean disposed;

  private SurfaceTextureHelper(String threadName, EglBase.Context sharedContext) {
    this.threadName = threadName;
    this.sharedContext = sharedContext;
  }

  public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
    return new SurfaceTextureHelper(threadName, sharedContext);
  }

  public void dispose() {
    disposed = true;
  }
}
