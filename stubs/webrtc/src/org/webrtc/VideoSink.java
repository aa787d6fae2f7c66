// Stand-in for org.webrtc (stubs/webrtc): the real package is a native media engine that cannot load here.
package org.webrtc;

/** Consumes the frames of a video track. */
public interface VideoSink {
  void onFrame(VideoFrame frame);
}
