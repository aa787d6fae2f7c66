// Stand-in for org.webrtc (stubs/webrtc): the real package is a native media engine that cannot load here.
package org.webrtc;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/** Lists this device's cameras through Android's CameraManager and makes capturers for them. */
public class Camera2Enumerator {
  private final Context context;
  private final CameraManager cameraManager;

  public Camera2Enumerator(Context context) {
    this.context = context;
    this.cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
  }

  public String[] getDeviceNames() {
    try {
      return cameraManager.getCameraIdList();
    } catch (Exception e) {
      return new String[0];
    }
  }

  public boolean isFrontFacing(String deviceName) {
    try {
      Integer facing = cameraManager.getCameraCharacteristics(deviceName).get(CameraCharacteristics.LENS_FACING);
      return facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
    } catch (Exception e) {
      return false;
    }
  }

  public CameraVideoCapturer createCapturer(
      String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
    return new Camera2Capturer(this, deviceName, eventsHandler);
  }
}
