// Stand-in for org.webrtc (stubs/webrtc): the real package is a native media engine that cannot load here.
package org.webrtc;

/** Types shared by the video renderers. */
public class RendererCommon {
  /** How a frame is fitted into the view. */
  public enum ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED }

  /** Told about the first frame drawn and about changes of the frame size. */
  public interface RendererEvents {
    void onFirstFrameRendered();

    void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
  }

  /** Draws frames for an EglRenderer. */
  public interface GlDrawer {
    void release();
  }

  private RendererCommon() {}
}
