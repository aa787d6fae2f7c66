// Stand-in for org.webrtc (stubs/webrtc): the real package is a native media engine that cannot load here.
package org.webrtc;

/** A video frame. This stand-in captures and receives no video, so no frame is ever made. */
public class VideoFrame {
  private VideoFrame() {}
}
