// Stand-in for org.webrtc (stubs/webrtc): the real package is a native media engine that cannot load here.
package org.webrtc;

import android.content.Context;
import android.view.SurfaceView;

/**
 * A SurfaceView that video tracks render into. No frames are produced by this stand-in, so it
 * stays blank; it keeps its settings so a renderer can be set up, attached and released.
 */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
  private EglBase.Context sharedContext;
  private RendererCommon.RendererEvents rendererEvents;
  private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
  private boolean mirror;
  private boolean hardwareScaler;
  private boolean firstFrameRendered;

  public SurfaceViewRenderer(Context context) {
    super(context);
  }

  public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
    this.sharedContext = sharedContext;
    this.rendererEvents = rendererEvents;
    firstFrameRendered = false;
  }

  public void release() {
    sharedContext = null;
    rendererEvents = null;
  }

  public void setMirror(boolean mirror) {
    this.mirror = mirror;
  }

  public void setScalingType(RendererCommon.ScalingType scalingType) {
    this.scalingType = scalingType;
  }

  public void setEnableHardwareScaler(boolean enabled) {
    this.hardwareScaler = enabled;
  }

  @Override
  public void onFrame(VideoFrame frame) {
    if (sharedContext == null || firstFrameRendered) return;
    firstFrameRendered = true;
    if (rendererEvents != null) rendererEvents.onFirstFrameRendered();
  }
}
