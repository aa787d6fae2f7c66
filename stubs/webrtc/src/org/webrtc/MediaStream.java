// Stand-in for org.webrtc (stubs/webrtc): the real package is a native media engine that cannot load here.
package org.webrtc;

/** A remote media stream, named by the stream id its tracks were sent under. */
public class MediaStream {
  private final String id;

  MediaStream(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }
}
