package tj.stud.gapzan.core.data.calls

/** Signaling field names for ICE restart requests. */
object WebRtcSignalingFields {
    /**
     * The string values, not the constant names, are the field keys.
     */
    const val ICE_RESTART_REQUESTED_AT = "iceRestartRequestedAt"
    const val ICE_RESTART_REQUESTED_BY = "iceRestartRequestedBy"
}
