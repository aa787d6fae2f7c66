// Stand-in for org.webrtc (stubs/webrtc): the real package is a native media engine that cannot load here.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/** A sender's encoding parameters (one encoding per sender here). */
public class RtpParameters {
  public static class Encoding {
    /** Upper bound of the encoder's bitrate; null means no cap. */
    public Integer maxBitrateBps;

    Encoding(Integer maxBitrateBps) {
      this.maxBitrateBps = maxBitrateBps;
    }
  }

  public final List<Encoding> encodings;

  RtpParameters(List<Encoding> encodings) {
    this.encodings = new ArrayList<>(encodings);
  }
}
