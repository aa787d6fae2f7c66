package tj.stud.gapzan.core.data.webrtc

import org.webrtc.PeerConnection

/** Кэш ICE-серверов до истечения TTL (epoch seconds). */
private data class CachedIceServers(
  val servers: List<PeerConnection.IceServer>,
  val expiresAtEpochSec: Long,
)
