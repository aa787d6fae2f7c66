// Stand-in for org.webrtc (stubs/webrtc): the real package is a native media engine that cannot load here.
package org.webrtc;

/** Draws a frame's texture as a rectangle. Nothing is drawn by this stand-in. */
public class GlRectDrawer implements RendererCommon.GlDrawer {
  @Override
  public void release() {}
}
