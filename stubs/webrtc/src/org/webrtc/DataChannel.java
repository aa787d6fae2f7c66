// Stand-in for org.webrtc (stubs/webrtc): the real package is a native media engine that cannot load here.
package org.webrtc;

/** A data channel. This stand-in negotiates no data channels, so none is ever opened. */
public class DataChannel {
  private DataChannel() {}
}
