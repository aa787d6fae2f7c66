// Stand-in for org.webrtc (stubs/webrtc): the real package is a native media engine that cannot load here.
package org.webrtc;

/** Receives the report asked for by PeerConnection.getStats. */
public interface RTCStatsCollectorCallback {
  void onStatsDelivered(RTCStatsReport report);
}
