// Stand-in for org.webrtc (stubs/webrtc): the real package is a native media engine that cannot load here.
package org.webrtc;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A connection to one remote peer, negotiated as in WebRTC's unified plan, without media:
 * - createOffer/createAnswer write SDP text from the transceivers (one media section each);
 * - setting a remote description matches its sections to transceivers and reports the tracks the
 *   remote side sends (onTrack, onAddTrack);
 * - once the local description is set, one ICE candidate on this machine's loopback address is
 *   gathered and reported (a relay candidate when the configuration allows relay only);
 * - ICE goes CHECKING once both descriptions are set, CONNECTED once a remote candidate is added
 *   too, and CLOSED on close.
 * All work and every observer callback run on the factory's signaling thread.
 */
public class PeerConnection {
  public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

  public enum IceGatheringState { NEW, GATHERING, COMPLETE }

  public enum SignalingState {
    STABLE,
    HAVE_LOCAL_OFFER,
    HAVE_LOCAL_PRANSWER,
    HAVE_REMOTE_OFFER,
    HAVE_REMOTE_PRANSWER,
    CLOSED
  }

  public enum IceTransportsType { NONE, RELAY, NOHOST, ALL }

  public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

  public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

  public enum TcpCandidatePolicy { ENABLED, DISABLED }

  public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

  public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

  /** A STUN or TURN server with its credentials. */
  public static class IceServer {
    public final List<String> urls;
    public final String username;
    public final String password;

    private IceServer(List<String> urls, String username, String password) {
      this.urls = urls;
      this.username = username;
      this.password = password;
    }

    public static Builder builder(String uri) {
      return new Builder(Collections.singletonList(uri));
    }

    @Override
    public String toString() {
      return urls + " [" + username + ":" + password + "]";
    }

    public static class Builder {
      private final List<String> urls;
      private String username = "";
      private String password = "";

      private Builder(List<String> urls) {
        if (urls == null || urls.isEmpty()) throw new IllegalArgumentException("urls == null || urls.isEmpty(): " + urls);
        this.urls = urls;
      }

      public Builder setUsername(String username) {
        this.username = username;
        return this;
      }

      public Builder setPassword(String password) {
        this.password = password;
        return this;
      }

      public IceServer createIceServer() {
        return new IceServer(urls, username, password);
      }
    }
  }

  /**
   * Of these fields only iceTransportsType changes what this stub does, and only its NONE and
   * RELAY values are checked. The ICE servers, the bundle, rtcp-mux, TCP and continual-gathering
   * policies, the candidate pool size and sdpSemantics are kept but never read, whereas the
   * library uses them in gathering and negotiation.
   */
  public static class RTCConfiguration {
    public List<IceServer> iceServers;
    public IceTransportsType iceTransportsType = IceTransportsType.ALL;
    public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
    public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
    public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
    public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
    public int iceCandidatePoolSize;
    public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;

    public RTCConfiguration(List<IceServer> iceServers) {
      this.iceServers = iceServers;
    }
  }

  /** Told about every change of the connection. */
  public interface Observer {
    void onSignalingChange(SignalingState newState);

    void onIceConnectionChange(IceConnectionState newState);

    void onIceConnectionReceivingChange(boolean receiving);

    void onIceGatheringChange(IceGatheringState newState);

    void onIceCandidate(IceCandidate candidate);

    void onIceCandidatesRemoved(IceCandidate[] candidates);

    void onAddStream(MediaStream stream);

    void onRemoveStream(MediaStream stream);

    void onDataChannel(DataChannel dataChannel);

    void onRenegotiationNeeded();

    default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {}

    default void onTrack(RtpTransceiver transceiver) {}
  }

  /** One media section ("m=" line) of a session description. */
  private static final class Section {
    final String kind;
    final int port;
    String mid;
    String ufrag;
    RtpTransceiver.RtpTransceiverDirection direction = RtpTransceiver.RtpTransceiverDirection.SEND_RECV;
    final List<String> streamIds = new ArrayList<>();

    Section(String kind, int port) {
      this.kind = kind;
      this.port = port;
    }

    MediaStreamTrack.MediaType mediaType() {
      if (MediaStreamTrack.AUDIO_TRACK_KIND.equals(kind)) return MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO;
      if (MediaStreamTrack.VIDEO_TRACK_KIND.equals(kind)) return MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO;
      return null;
    }
  }

  private static final SecureRandom RANDOM = new SecureRandom();

  private final PeerConnectionFactory factory;
  private final Observer observer;
  private RTCConfiguration configuration;
  private final List<RtpTransceiver> transceivers = new ArrayList<>();
  /** Mids in the order of the sections negotiated so far. */
  private final List<String> midOrder = new ArrayList<>();
  private final long sessionId = RANDOM.nextLong() & Long.MAX_VALUE;
  private long sessionVersion = 1;
  private String lastBody;
  private String iceUfrag;
  private String icePwd;
  private boolean iceRestartPending;
  private String gatheredUfrag;
  private String remoteUfrag;
  private SessionDescription localDescription;
  private SessionDescription remoteDescription;
  private List<Section> localSections = Collections.emptyList();
  private List<Section> remoteSections = Collections.emptyList();
  private DatagramSocket socket;
  private final List<IceCandidate> localCandidates = new ArrayList<>();
  private final List<IceCandidate> remoteCandidates = new ArrayList<>();
  private boolean negotiationNeeded;
  private boolean closed;
  private volatile SignalingState signalingState = SignalingState.STABLE;
  private volatile IceConnectionState iceConnectionState = IceConnectionState.NEW;
  private IceGatheringState iceGatheringState = IceGatheringState.NEW;

  PeerConnection(PeerConnectionFactory factory, RTCConfiguration configuration, Observer observer) {
    this.factory = factory;
    this.configuration = configuration;
    this.observer = observer;
    newIceCredentials();
  }

  public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
    factory.post(
        () -> {
          if (closed) {
            sdpObserver.onCreateFailure("CreateOffer called when PeerConnection is closed.");
            return;
          }
          if (iceRestartPending || (constraints != null && constraints.isTrue("IceRestart"))) {
            newIceCredentials();
            iceRestartPending = false;
          }
          List<String> mids = new ArrayList<>(midOrder);
          for (RtpTransceiver transceiver : transceivers) {
            // A mid given by an earlier offer that was not set yet is offered again.
            if (transceiver.isStopped() || mids.contains(transceiver.mid)) continue;
            if (transceiver.mid == null) transceiver.mid = nextFreeMid();
            mids.add(transceiver.mid);
          }
          List<Section> sections = new ArrayList<>();
          for (String mid : mids) {
            RtpTransceiver transceiver = transceiverForMid(mid);
            if (transceiver != null) sections.add(localSection(transceiver, transceiver.direction));
          }
          sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, write(sections, "actpass")));
        });
  }

  public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
    factory.post(
        () -> {
          if (closed) {
            sdpObserver.onCreateFailure("CreateAnswer called when PeerConnection is closed.");
            return;
          }
          if (signalingState != SignalingState.HAVE_REMOTE_OFFER) {
            sdpObserver.onCreateFailure("CreateAnswer called when PeerConnection is in a wrong state.");
            return;
          }
          List<Section> sections = new ArrayList<>();
          for (Section offered : remoteSections) {
            RtpTransceiver transceiver = transceiverForMid(offered.mid);
            if (transceiver == null || offered.port == 0) {
              Section rejected = new Section(offered.kind, 0);
              rejected.mid = offered.mid;
              rejected.direction = RtpTransceiver.RtpTransceiverDirection.INACTIVE;
              sections.add(rejected);
              continue;
            }
            RtpTransceiver.RtpTransceiverDirection direction =
                RtpTransceiver.RtpTransceiverDirection.of(
                    transceiver.direction.sends() && offered.direction.receives(),
                    transceiver.direction.receives() && offered.direction.sends());
            sections.add(localSection(transceiver, direction));
          }
          sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, write(sections, "active")));
        });
  }

  public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
    factory.post(
        () -> {
          String failure = "Failed to set local " + typeName(sdp) + " sdp: ";
          if (sdp == null) {
            sdpObserver.onSetFailure("SessionDescription is NULL.");
            return;
          }
          // Any type other than OFFER is taken here as a final answer, so a provisional answer
          // moves to STABLE, not to HAVE_LOCAL_PRANSWER as in the library.
          SignalingState next =
              sdp.type == SessionDescription.Type.OFFER
                  ? (signalingState == SignalingState.STABLE || signalingState == SignalingState.HAVE_LOCAL_OFFER
                      ? SignalingState.HAVE_LOCAL_OFFER
                      : null)
                  : (signalingState == SignalingState.HAVE_REMOTE_OFFER ? SignalingState.STABLE : null);
          if (closed || next == null) {
            sdpObserver.onSetFailure(failure + "Called in wrong state: " + signalingState);
            return;
          }
          List<Section> sections;
          try {
            sections = parse(sdp.description);
          } catch (IllegalArgumentException e) {
            sdpObserver.onSetFailure(failure + e.getMessage());
            return;
          }
          localDescription = sdp;
          localSections = sections;
          noteMids(sections);
          if (sdp.type == SessionDescription.Type.OFFER) negotiationNeeded = false;
          setSignalingState(next);
          sdpObserver.onSetSuccess();
          if (!sections.isEmpty() && sections.get(0).ufrag != null && !sections.get(0).ufrag.equals(gatheredUfrag)) {
            Section first = sections.get(0);
            factory.post(() -> gather(first.ufrag, first.mid));
          }
          updateIceConnectionState();
          if (next == SignalingState.STABLE) updateNegotiationNeeded();
        });
  }

  public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
    factory.post(
        () -> {
          String failure = "Failed to set remote " + typeName(sdp) + " sdp: ";
          if (sdp == null) {
            sdpObserver.onSetFailure("SessionDescription is NULL.");
            return;
          }
          boolean offer = sdp.type == SessionDescription.Type.OFFER;
          // As for local descriptions, a provisional remote answer leads straight to STABLE here
          // instead of HAVE_REMOTE_PRANSWER.
          SignalingState next =
              offer
                  ? (signalingState == SignalingState.STABLE || signalingState == SignalingState.HAVE_REMOTE_OFFER
                      ? SignalingState.HAVE_REMOTE_OFFER
                      : null)
                  : (signalingState == SignalingState.HAVE_LOCAL_OFFER ? SignalingState.STABLE : null);
          if (closed || next == null) {
            sdpObserver.onSetFailure(failure + "Called in wrong state: " + signalingState);
            return;
          }
          List<Section> sections;
          try {
            sections = parse(sdp.description);
          } catch (IllegalArgumentException e) {
            sdpObserver.onSetFailure(failure + e.getMessage());
            return;
          }
          if (!offer && !sameMids(sections, localSections)) {
            sdpObserver.onSetFailure(
                failure + "The order of m-lines in answer doesn't match order in offer. Rejecting answer.");
            return;
          }
          List<RtpTransceiver> nowReceiving = new ArrayList<>();
          for (Section section : sections) {
            MediaStreamTrack.MediaType type = section.mediaType();
            if (type == null) continue;
            RtpTransceiver transceiver = transceiverForMid(section.mid);
            if (transceiver == null && offer) {
              transceiver = transceiverToReceive(type);
              transceiver.mid = section.mid;
            }
            if (transceiver == null) continue;
            boolean sends = section.port != 0 && section.direction.sends();
            if (sends && !transceiver.receiving) nowReceiving.add(transceiver);
            transceiver.receiving = sends;
            transceiver.remoteStreamIds = section.streamIds;
          }
          String ufrag = sections.isEmpty() ? null : sections.get(0).ufrag;
          // A new ufrag from the remote side is its ICE restart; the answer restarts too.
          if (offer && remoteUfrag != null && ufrag != null && !ufrag.equals(remoteUfrag)) newIceCredentials();
          remoteUfrag = ufrag;
          remoteDescription = sdp;
          remoteSections = sections;
          noteMids(sections);
          setSignalingState(next);
          for (RtpTransceiver transceiver : nowReceiving) {
            MediaStream[] streams = new MediaStream[transceiver.remoteStreamIds.size()];
            for (int i = 0; i < streams.length; i++) streams[i] = new MediaStream(transceiver.remoteStreamIds.get(i));
            observer.onTrack(transceiver);
            observer.onAddTrack(transceiver.receiver, streams);
          }
          sdpObserver.onSetSuccess();
          updateIceConnectionState();
          if (next == SignalingState.STABLE) updateNegotiationNeeded();
        });
  }

  /** Adds a remote candidate; false before a remote description is set or when it names no section. */
  public boolean addIceCandidate(IceCandidate candidate) {
    return factory.invoke(
        () -> {
          if (closed || remoteDescription == null || candidate == null || candidate.sdp == null) return false;
          if (!candidate.sdp.startsWith("candidate:")) return false;
          boolean known =
              candidate.sdpMid != null
                  ? hasMid(remoteSections, candidate.sdpMid)
                  : candidate.sdpMLineIndex >= 0 && candidate.sdpMLineIndex < remoteSections.size();
          if (!known) return false;
          remoteCandidates.add(candidate);
          updateIceConnectionState();
          return true;
        });
  }

  public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
    if (track == null) throw new NullPointerException("No MediaStreamTrack specified in addTrack.");
    return factory.invoke(
        () -> {
          if (closed) throw new IllegalStateException("C++ addTrack failed.");
          for (RtpTransceiver transceiver : transceivers) {
            if (transceiver.sender.track == track) throw new IllegalStateException("C++ addTrack failed.");
          }
          MediaStreamTrack.MediaType type = track.mediaType();
          RtpTransceiver transceiver = null;
          for (RtpTransceiver candidate : transceivers) {
            if (candidate.mediaType == type && candidate.sender.track == null && !candidate.sender.used
                && !candidate.isStopped()) {
              transceiver = candidate;
              break;
            }
          }
          if (transceiver != null) {
            transceiver.sender.track = track;
            transceiver.sender.used = true;
            transceiver.sender.streamIds = new ArrayList<>(streamIds);
            transceiver.direction = RtpTransceiver.RtpTransceiverDirection.of(true, transceiver.direction.receives());
          } else {
            transceiver =
                new RtpTransceiver(
                    type, RtpTransceiver.RtpTransceiverDirection.SEND_RECV, new RtpSender(track, streamIds), true);
            transceivers.add(transceiver);
          }
          factory.post(this::updateNegotiationNeeded);
          return transceiver.sender;
        });
  }

  public RtpTransceiver addTransceiver(MediaStreamTrack.MediaType mediaType, RtpTransceiver.RtpTransceiverInit init) {
    return factory.invoke(
        () -> {
          if (closed) throw new IllegalStateException("C++ addTransceiver failed.");
          RtpTransceiver.RtpTransceiverInit options = init != null ? init : new RtpTransceiver.RtpTransceiverInit();
          RtpTransceiver transceiver =
              new RtpTransceiver(mediaType, options.direction, new RtpSender(null, options.streamIds), false);
          transceivers.add(transceiver);
          factory.post(this::updateNegotiationNeeded);
          return transceiver;
        });
  }

  public List<RtpTransceiver> getTransceivers() {
    return factory.invoke(() -> new ArrayList<>(transceivers));
  }

  /** Asks for new ICE credentials in the next offer, and for that offer. */
  public void restartIce() {
    factory.invoke(
        () -> {
          iceRestartPending = true;
          factory.post(this::updateNegotiationNeeded);
          return null;
        });
  }

  public boolean setConfiguration(RTCConfiguration config) {
    return factory.invoke(
        () -> {
          if (closed) return false;
          configuration = config;
          return true;
        });
  }

  public IceConnectionState iceConnectionState() {
    return iceConnectionState;
  }

  /** Reports the transport and the candidate pair in use; no media is measured. */
  public void getStats(RTCStatsCollectorCallback callback) {
    factory.post(
        () -> {
          long now = System.currentTimeMillis() * 1000;
          Map<String, RTCStats> stats = new LinkedHashMap<>();
          Map<String, Object> transport = new LinkedHashMap<>();
          transport.put("iceState", iceConnectionState.name().toLowerCase());
          transport.put("iceLocalUsernameFragment", gatheredUfrag);
          if (!localCandidates.isEmpty() && !remoteCandidates.isEmpty()) {
            String pairId = "CP" + localCandidates.size() + "_" + remoteCandidates.size();
            Map<String, Object> pair = new LinkedHashMap<>();
            pair.put("transportId", "T01");
            pair.put("localCandidate", localCandidates.get(localCandidates.size() - 1).sdp);
            pair.put("remoteCandidate", remoteCandidates.get(remoteCandidates.size() - 1).sdp);
            boolean connected = iceConnectionState == IceConnectionState.CONNECTED;
            pair.put("state", connected ? "succeeded" : "in-progress");
            pair.put("nominated", connected);
            stats.put(pairId, new RTCStats(now, "candidate-pair", pairId, pair));
            if (connected) transport.put("selectedCandidatePairId", pairId);
          }
          stats.put("T01", new RTCStats(now, "transport", "T01", transport));
          callback.onStatsDelivered(new RTCStatsReport(now, stats));
        });
  }

  public void close() {
    factory.invoke(
        () -> {
          if (closed) return null;
          closed = true;
          for (RtpTransceiver transceiver : transceivers) {
            transceiver.direction = RtpTransceiver.RtpTransceiverDirection.STOPPED;
          }
          if (socket != null) socket.close();
          setSignalingState(SignalingState.CLOSED);
          setIceConnectionState(IceConnectionState.CLOSED);
          return null;
        });
  }

  /** Closes the connection and frees it; it is not to be used again. */
  public void dispose() {
    close();
  }

  /** Gathers this machine's candidate for the current credentials: the loopback address. */
  private void gather(String ufrag, String mid) {
    if (closed || configuration.iceTransportsType == IceTransportsType.NONE) return;
    gatheredUfrag = ufrag;
    setIceGatheringState(IceGatheringState.GATHERING);
    try {
      if (socket == null) socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
      // Only one candidate, on the loopback address, is ever made, and no STUN or TURN server is
      // contacted. A relay candidate here just repeats the loopback address as its own related
      // address. The library instead gathers on the machine's network interfaces and gets
      // server-reflexive and relay candidates from the configured servers.
      boolean relay = configuration.iceTransportsType == IceTransportsType.RELAY;
      String address = socket.getLocalAddress().getHostAddress();
      int port = socket.getLocalPort();
      String type = relay ? "relay" : "host";
      String sdp =
          "candidate:" + Integer.toUnsignedString(("udp" + type + address).hashCode()) + " 1 udp "
              + (relay ? 41885439L : 2122260223L) + " " + address + " " + port + " typ " + type
              + (relay ? " raddr " + address + " rport " + port : "") + " generation 0 ufrag " + ufrag;
      IceCandidate candidate = new IceCandidate(mid, 0, sdp);
      localCandidates.add(candidate);
      observer.onIceCandidate(candidate);
    } catch (SocketException e) {
      // No loopback port to be had: nothing gathered.
    }
    setIceGatheringState(IceGatheringState.COMPLETE);
  }

  private void updateIceConnectionState() {
    if (closed || localDescription == null || remoteDescription == null) return;
    if (iceConnectionState == IceConnectionState.NEW) setIceConnectionState(IceConnectionState.CHECKING);
    // CONNECTED follows as soon as any remote candidate has been added, with no connectivity check
    // and no packet sent. COMPLETED, FAILED and DISCONNECTED are never reached here. In the
    // library, CONNECTED needs a successful check on a candidate pair.
    if (iceConnectionState == IceConnectionState.CHECKING && !remoteCandidates.isEmpty()) {
      setIceConnectionState(IceConnectionState.CONNECTED);
    }
  }

  /** Fires onRenegotiationNeeded once per need, while stable: a transceiver without a section, or an ICE restart. */
  private void updateNegotiationNeeded() {
    if (closed || signalingState != SignalingState.STABLE) return;
    boolean needed = iceRestartPending;
    for (RtpTransceiver transceiver : transceivers) {
      if (transceiver.mid == null && !transceiver.isStopped()) needed = true;
    }
    if (!needed) {
      negotiationNeeded = false;
      return;
    }
    if (negotiationNeeded) return;
    negotiationNeeded = true;
    observer.onRenegotiationNeeded();
  }

  private void setSignalingState(SignalingState state) {
    if (signalingState == state) return;
    signalingState = state;
    observer.onSignalingChange(state);
  }

  private void setIceConnectionState(IceConnectionState state) {
    if (iceConnectionState == state) return;
    iceConnectionState = state;
    observer.onIceConnectionChange(state);
  }

  private void setIceGatheringState(IceGatheringState state) {
    if (iceGatheringState == state) return;
    iceGatheringState = state;
    observer.onIceGatheringChange(state);
  }

  private void newIceCredentials() {
    iceUfrag = randomToken(4);
    icePwd = randomToken(24);
  }

  private static String randomToken(int length) {
    String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    StringBuilder token = new StringBuilder(length);
    for (int i = 0; i < length; i++) token.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
    return token.toString();
  }

  private static String typeName(SessionDescription sdp) {
    return sdp == null ? "" : sdp.type.name().toLowerCase();
  }

  private RtpTransceiver transceiverForMid(String mid) {
    if (mid == null) return null;
    for (RtpTransceiver transceiver : transceivers) {
      if (mid.equals(transceiver.mid)) return transceiver;
    }
    return null;
  }

  private static boolean hasMid(List<Section> sections, String mid) {
    for (Section section : sections) {
      if (mid.equals(section.mid)) return true;
    }
    return false;
  }

  /** The transceiver a new section of a remote offer goes to: an unused one made by addTrack, else a new one. */
  private RtpTransceiver transceiverToReceive(MediaStreamTrack.MediaType type) {
    for (RtpTransceiver transceiver : transceivers) {
      if (transceiver.mid == null && transceiver.createdByAddTrack && transceiver.mediaType == type
          && !transceiver.isStopped()) {
        return transceiver;
      }
    }
    RtpTransceiver transceiver =
        new RtpTransceiver(
            type,
            RtpTransceiver.RtpTransceiverDirection.RECV_ONLY,
            new RtpSender(null, Collections.emptyList()),
            false);
    transceivers.add(transceiver);
    return transceiver;
  }

  private String nextFreeMid() {
    for (int i = 0; ; i++) {
      String mid = String.valueOf(i);
      if (transceiverForMid(mid) == null && !midOrder.contains(mid)) return mid;
    }
  }

  private void noteMids(List<Section> sections) {
    for (Section section : sections) {
      if (section.mid != null && !midOrder.contains(section.mid)) midOrder.add(section.mid);
    }
  }

  private static boolean sameMids(List<Section> a, List<Section> b) {
    if (a.size() != b.size()) return false;
    for (int i = 0; i < a.size(); i++) {
      if (a.get(i).mid == null || !a.get(i).mid.equals(b.get(i).mid)) return false;
    }
    return true;
  }

  private Section localSection(RtpTransceiver transceiver, RtpTransceiver.RtpTransceiverDirection direction) {
    Section section =
        new Section(
            transceiver.mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO
                ? MediaStreamTrack.VIDEO_TRACK_KIND
                : MediaStreamTrack.AUDIO_TRACK_KIND,
            9);
    section.mid = transceiver.mid;
    section.direction = direction;
    section.streamIds.addAll(transceiver.sender.streamIds);
    return section;
  }

  /** Writes the description; the session version goes up whenever its content changes. */
  private String write(List<Section> sections, String setup) {
    // The text has no a=fingerprint, no RTCP feedback or header-extension lines and a single codec
    // per media section, far less than a description from the library carries.
    StringBuilder body = new StringBuilder("s=-\r\nt=0 0\r\n");
    if (!sections.isEmpty()) {
      body.append("a=group:BUNDLE");
      for (Section section : sections) body.append(' ').append(section.mid);
      body.append("\r\n");
    }
    body.append("a=msid-semantic: WMS\r\n");
    for (Section section : sections) {
      boolean video = MediaStreamTrack.VIDEO_TRACK_KIND.equals(section.kind);
      RtpTransceiver transceiver = transceiverForMid(section.mid);
      body.append("m=").append(section.kind).append(' ').append(section.port)
          .append(" UDP/TLS/RTP/SAVPF ").append(video ? 96 : 111).append("\r\n")
          .append("c=IN IP4 0.0.0.0\r\n")
          .append("a=ice-ufrag:").append(iceUfrag).append("\r\n")
          .append("a=ice-pwd:").append(icePwd).append("\r\n")
          .append("a=ice-options:trickle\r\n")
          .append("a=setup:").append(setup).append("\r\n")
          .append("a=mid:").append(section.mid).append("\r\n")
          .append("a=").append(directionText(section.direction)).append("\r\n");
      if (section.direction.sends() && transceiver != null && transceiver.sender.track != null) {
        List<String> streams = section.streamIds.isEmpty() ? Collections.singletonList("-") : section.streamIds;
        for (String stream : streams) {
          body.append("a=msid:").append(stream).append(' ').append(transceiver.sender.track.id()).append("\r\n");
        }
      }
      body.append("a=rtcp-mux\r\n")
          .append(video ? "a=rtpmap:96 VP8/90000\r\n" : "a=rtpmap:111 opus/48000/2\r\n");
    }
    String text = body.toString();
    if (lastBody != null && !lastBody.equals(text)) sessionVersion++;
    lastBody = text;
    return "v=0\r\no=- " + sessionId + " " + sessionVersion + " IN IP4 127.0.0.1\r\n" + text;
  }

  private static String directionText(RtpTransceiver.RtpTransceiverDirection direction) {
    switch (direction) {
      case SEND_RECV:
        return "sendrecv";
      case SEND_ONLY:
        return "sendonly";
      case RECV_ONLY:
        return "recvonly";
      default:
        return "inactive";
    }
  }

  /**
   * Parsing here checks only the v=0 start, each m= port and that every section has a mid, and
   * reads just the ufrag, mid, direction and msid lines. The library also rejects, among others, a
   * description without a DTLS fingerprint.
   */
  private static List<Section> parse(String sdp) {
    if (sdp == null || !sdp.startsWith("v=0")) throw new IllegalArgumentException("Invalid SDP: it must start with v=0");
    List<Section> sections = new ArrayList<>();
    String sessionUfrag = null;
    Section current = null;
    for (String line : sdp.split("\r?\n")) {
      if (line.startsWith("m=")) {
        String[] parts = line.substring(2).split(" ");
        int port;
        try {
          port = parts.length > 1 ? Integer.parseInt(parts[1]) : -1;
        } catch (NumberFormatException e) {
          port = -1;
        }
        if (port < 0) throw new IllegalArgumentException("Invalid SDP line: " + line);
        current = new Section(parts[0], port);
        current.ufrag = sessionUfrag;
        sections.add(current);
      } else if (line.startsWith("a=ice-ufrag:")) {
        if (current == null) sessionUfrag = line.substring(12);
        else current.ufrag = line.substring(12);
      } else if (current == null) {
        continue;
      } else if (line.startsWith("a=mid:")) {
        current.mid = line.substring(6);
      } else if (line.equals("a=sendrecv")) {
        current.direction = RtpTransceiver.RtpTransceiverDirection.SEND_RECV;
      } else if (line.equals("a=sendonly")) {
        current.direction = RtpTransceiver.RtpTransceiverDirection.SEND_ONLY;
      } else if (line.equals("a=recvonly")) {
        current.direction = RtpTransceiver.RtpTransceiverDirection.RECV_ONLY;
      } else if (line.equals("a=inactive")) {
        current.direction = RtpTransceiver.RtpTransceiverDirection.INACTIVE;
      } else if (line.startsWith("a=msid:")) {
        String stream = line.substring(7).split(" ")[0];
        if (!stream.equals("-")) current.streamIds.add(stream);
      }
    }
    for (Section section : sections) {
      if (section.mid == null) throw new IllegalArgumentException("Invalid SDP: a media section has no mid");
    }
    return sections;
  }
}
