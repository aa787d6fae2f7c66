// Stand-in for org.webrtc (stubs/webrtc): the real package is a native media engine that cannot load here.
package org.webrtc.audio;

/** The audio input and output a factory records from and plays to. */
public interface AudioDeviceModule {
  void release();
}
