// Stand-in for org.webrtc (stubs/webrtc): the real package is a native media engine that cannot load here.
package org.webrtc;

import java.util.Collections;
import java.util.List;

/** A sender and receiver pair bound to one media section (mid) of the session. */
public class RtpTransceiver {
  public enum RtpTransceiverDirection {
    SEND_RECV,
    SEND_ONLY,
    RECV_ONLY,
    INACTIVE,
    STOPPED;

    boolean sends() {
      return this == SEND_RECV || this == SEND_ONLY;
    }

    boolean receives() {
      return this == SEND_RECV || this == RECV_ONLY;
    }

    static RtpTransceiverDirection of(boolean send, boolean receive) {
      if (send) return receive ? SEND_RECV : SEND_ONLY;
      return receive ? RECV_ONLY : INACTIVE;
    }
  }

  public static final class RtpTransceiverInit {
    final RtpTransceiverDirection direction;
    final List<String> streamIds;

    public RtpTransceiverInit() {
      this(RtpTransceiverDirection.SEND_RECV);
    }

    public RtpTransceiverInit(RtpTransceiverDirection direction) {
      this(direction, Collections.emptyList());
    }

    public RtpTransceiverInit(RtpTransceiverDirection direction, List<String> streamIds) {
      this.direction = direction;
      this.streamIds = streamIds;
    }
  }

  final MediaStreamTrack.MediaType mediaType;
  final RtpSender sender;
  final RtpReceiver receiver;
  /** Only transceivers made by addTrack may be matched to a section of a remote offer. */
  final boolean createdByAddTrack;
  volatile String mid;
  volatile RtpTransceiverDirection direction;
  /** True while the remote side sends on this section, i.e. the receiver's track is live. */
  boolean receiving;
  /** The stream ids the remote side sends this section's track under. */
  List<String> remoteStreamIds = Collections.emptyList();

  RtpTransceiver(
      MediaStreamTrack.MediaType mediaType,
      RtpTransceiverDirection direction,
      RtpSender sender,
      boolean createdByAddTrack) {
    this.mediaType = mediaType;
    this.direction = direction;
    this.sender = sender;
    this.receiver = new RtpReceiver(MediaStreamTrack.remote(mediaType));
    this.createdByAddTrack = createdByAddTrack;
  }

  public String getMid() {
    return mid;
  }

  public RtpReceiver getReceiver() {
    return receiver;
  }

  boolean isStopped() {
    return direction == RtpTransceiverDirection.STOPPED;
  }
}
