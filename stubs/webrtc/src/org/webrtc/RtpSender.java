// Stand-in for org.webrtc (stubs/webrtc): the real package is a native media engine that cannot load here.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/** Sends one local track (or none) on a transceiver, with the stream ids it is sent under. */
public class RtpSender {
  volatile MediaStreamTrack track;
  volatile List<String> streamIds;
  /** True once a track was attached; such a sender is never reused by addTrack. */
  volatile boolean used;
  private final List<Integer> maxBitrates = new ArrayList<>();

  RtpSender(MediaStreamTrack track, List<String> streamIds) {
    this.track = track;
    this.streamIds = new ArrayList<>(streamIds);
    this.used = track != null;
    maxBitrates.add(null);
  }

  public MediaStreamTrack track() {
    return track;
  }

  /** A copy of the current parameters; change it and pass it to setParameters. */
  public synchronized RtpParameters getParameters() {
    List<RtpParameters.Encoding> encodings = new ArrayList<>();
    for (Integer max : maxBitrates) encodings.add(new RtpParameters.Encoding(max));
    return new RtpParameters(encodings);
  }

  public synchronized boolean setParameters(RtpParameters parameters) {
    if (parameters.encodings.size() != maxBitrates.size()) return false;
    for (int i = 0; i < maxBitrates.size(); i++) {
      Integer max = parameters.encodings.get(i).maxBitrateBps;
      if (max != null && max < 0) return false;
      maxBitrates.set(i, max);
    }
    return true;
  }
}
