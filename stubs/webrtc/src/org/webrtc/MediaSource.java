// Stand-in for org.webrtc (stubs/webrtc): the real package is a native media engine that cannot load here.
package org.webrtc;

/** Base of audio and video sources. */
public class MediaSource {
  private volatile boolean disposed;

  MediaSource() {}

  public void dispose() {
    if (disposed) throw new IllegalStateException("MediaSource has been disposed.");
    disposed = true;
  }
}
