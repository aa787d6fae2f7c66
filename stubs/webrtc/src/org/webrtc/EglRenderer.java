// Stand-in for org.webrtc (stubs/webrtc): the real package is a native media engine that cannot load here.
package org.webrtc;

import android.graphics.SurfaceTexture;

/**
 * Draws the frames it is given onto an EGL surface made from a SurfaceTexture. No frames are
 * produced by this stand-in and no EGL surface is made; it keeps its settings and runs the
 * release callbacks.
 */
public class EglRenderer implements VideoSink {
  protected final String name;
  private EglBase.Context sharedContext;
  private SurfaceTexture surfaceTexture;
  private boolean mirror;

  public EglRenderer(String name) {
    this.name = name;
  }

  public void init(EglBase.Context sharedContext, int[] configAttributes, RendererCommon.GlDrawer drawer) {
    this.sharedContext = sharedContext;
  }

  public void createEglSurface(SurfaceTexture surfaceTexture) {
    this.surfaceTexture = surfaceTexture;
  }

  /** Drops the EGL surface; completionCallback runs once it is gone. */
  public void releaseEglSurface(Runnable completionCallback) {
    surfaceTexture = null;
    completionCallback.run();
  }

  public void release() {
    sharedContext = null;
    surfaceTexture = null;
  }

  public void setMirror(boolean mirror) {
    this.mirror = mirror;
  }

  @Override
  public void onFrame(VideoFrame frame) {}
}
