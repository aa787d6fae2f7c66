package tj.stud.gapzan.core.data.webrtc

import org.webrtc.PeerConnection

/**
 * Верхнеуровневое состояние звонка.
 *
 * ICE может кратковременно показывать DISCONNECTED/FAILED при смене сети — для пользователя это всё
 * ещё [RECONNECTING], а не мгновенный обрыв, пока не исчерпаны попытки ICE-restart.
 */
enum class CallConnectionState {
  IDLE,
  CONNECTING,
  CONNECTED,
  RECONNECTING,
  FAILED,
  ENDED;

  /**
   * This is true for RECONNECTING as well as CONNECTED.
   */
  val isMediaActive: Boolean
    get() = this == CONNECTED || this == RECONNECTING

  companion object {
    /**
     * Order matters. FAILED is only reported after restarts are exhausted. The retry flag wins
     * over a CONNECTED reading. CHECKING and any other state fall through to CONNECTING.
     */
    fun fromIce(
      iceState: PeerConnection.IceConnectionState,
      isIceRetrying: Boolean,
      maxRestartsExceeded: Boolean,
    ): CallConnectionState =
      when {
        maxRestartsExceeded && iceState == PeerConnection.IceConnectionState.FAILED ->
          FAILED

        isIceRetrying -> RECONNECTING

        iceState == PeerConnection.IceConnectionState.CONNECTED ||
          iceState == PeerConnection.IceConnectionState.COMPLETED ->
          CONNECTED

        iceState == PeerConnection.IceConnectionState.FAILED ->
          // До явного исчерпания ICE-restart для UI считаем переподключением.
          RECONNECTING

        iceState == PeerConnection.IceConnectionState.DISCONNECTED ->
          RECONNECTING

        iceState == PeerConnection.IceConnectionState.CLOSED -> ENDED
        iceState == PeerConnection.IceConnectionState.NEW -> IDLE
        else -> CONNECTING
      }
  }
}
