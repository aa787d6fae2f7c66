// Stand-in for org.webrtc (stubs/webrtc): the real package is a native media engine that cannot load here.
package org.webrtc;

/** A video source fed by a capturer through its CapturerObserver. Capturers here deliver no frames. */
public class VideoSource extends MediaSource {
  final boolean isScreencast;
  volatile boolean capturing;

  private final CapturerObserver capturerObserver =
      new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
          capturing = success;
        }

        @Override
        public void onCapturerStopped() {
          capturing = false;
        }
      };

  VideoSource(boolean isScreencast) {
    this.isScreencast = isScreencast;
  }

  public CapturerObserver getCapturerObserver() {
    return capturerObserver;
  }
}
