// Stand-in for org.webrtc (stubs/webrtc): the real package is a native media engine that cannot load here.
package org.webrtc;

import android.content.Context;
import java.util.Arrays;
import java.util.List;

/**
 * A capturer for one of the device's cameras. It opens no camera and delivers no frames: starting
 * and stopping only tell its observer and events handler, as a camera session would.
 */
class Camera2Capturer implements CameraVideoCapturer {
  private final Camera2Enumerator enumerator;
  private final CameraEventsHandler eventsHandler;
  private String cameraName;
  private CapturerObserver capturerObserver;
  private boolean capturing;

  Camera2Capturer(Camera2Enumerator enumerator, String cameraName, CameraEventsHandler eventsHandler) {
    this.enumerator = enumerator;
    this.cameraName = cameraName;
    this.eventsHandler = eventsHandler;
    String[] deviceNames = enumerator.getDeviceNames();
    if (deviceNames.length == 0) throw new RuntimeException("No cameras attached.");
    if (!Arrays.asList(deviceNames).contains(cameraName)) {
      throw new IllegalArgumentException(
          "Camera name " + cameraName + " does not match any known camera device.");
    }
  }

  @Override
  public synchronized void initialize(
      SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
    // The surface texture helper and context are ignored in this stub, unlike the library, whose
    // capturer keeps them to deliver frames.
    this.capturerObserver = capturerObserver;
  }

  @Override
  public synchronized void startCapture(int width, int height, int framerate) {
    if (capturing) return;
    capturing = true;
    if (eventsHandler != null) eventsHandler.onCameraOpening(cameraName);
    if (capturerObserver != null) capturerObserver.onCapturerStarted(true);
  }

  @Override
  public synchronized void stopCapture() {
    if (!capturing) return;
    capturing = false;
    if (capturerObserver != null) capturerObserver.onCapturerStopped();
    if (eventsHandler != null) eventsHandler.onCameraClosed();
  }

  @Override
  public synchronized void changeCaptureFormat(int width, int height, int framerate) {
    stopCapture();
    startCapture(width, height, framerate);
  }

  @Override
  public void dispose() {
    stopCapture();
  }

  @Override
  public boolean isScreencast() {
    return false;
  }

  @Override
  public synchronized void switchCamera(CameraSwitchHandler switchEventsHandler) {
    List<String> deviceNames = Arrays.asList(enumerator.getDeviceNames());
    String error = null;
    if (deviceNames.size() < 2) {
      error = "No camera to switch to.";
    } else if (!capturing) {
      error = "switchCamera: camera is not running.";
    }
    if (error != null) {
      if (switchEventsHandler != null) switchEventsHandler.onCameraSwitchError(error);
      return;
    }
    cameraName = deviceNames.get((deviceNames.indexOf(cameraName) + 1) % deviceNames.size());
    if (switchEventsHandler != null) {
      switchEventsHandler.onCameraSwitchDone(enumerator.isFrontFacing(cameraName));
    }
  }
}
