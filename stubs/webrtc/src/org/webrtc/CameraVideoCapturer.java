// Stand-in for org.webrtc (stubs/webrtc): the real package is a native media engine that cannot load here.
package org.webrtc;

import android.content.Context;

/** A camera capturer that feeds a VideoSource. */
public interface CameraVideoCapturer {
  /** Told how a camera switch ended. */
  interface CameraSwitchHandler {
    void onCameraSwitchDone(boolean isFrontCamera);

    void onCameraSwitchError(String errorDescription);
  }

  /** Told when the camera opens and closes. */
  interface CameraEventsHandler {
    void onCameraOpening(String cameraName);

    void onCameraClosed();
  }

  void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver);

  void startCapture(int width, int height, int framerate);

  void stopCapture();

  void changeCaptureFormat(int width, int height, int framerate);

  void dispose();

  boolean isScreencast();

  void switchCamera(CameraSwitchHandler switchEventsHandler);
}
