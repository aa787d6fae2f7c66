// Stand-in for org.webrtc (stubs/webrtc): the real package is a native media engine that cannot load here.
package org.webrtc;

/** Told by a capturer when capture starts and stops. */
public interface CapturerObserver {
  void onCapturerStarted(boolean success);

  void onCapturerStopped();
}
