/*
 * Tracks a call's quality level, kept between 0 and maxLevel, stepping it down on poor stats or
 * lost media and up after a stable connected stretch. Nothing changes until onIceState has seen
 * CONNECTED or COMPLETED, because every downgrade and upgrade path checks wasMediaConnected. A
 * downgrade restarts the stability clock that tick reads, so each drop delays the next upgrade.
 * reset clears all state for a new call.
 */
package tj.stud.gapzan.core.data.webrtc

import org.webrtc.PeerConnection

/**
 * Adjusts the call quality level according to connection state and stats.
 */
class WebRtcCallAdaptation(
    initialLevel: Int,
    private val maxLevel: Int = WebRtcBandwidthPolicy.MAX_QUALITY_LEVEL
) {
    companion object {
        private const val DOWNGRADE_COOLDOWN_MS = 6_000L
        private const val UPGRADE_STABLE_MS = 30_000L
        private val GOOD_ICE_STATES = setOf(
            PeerConnection.IceConnectionState.CONNECTED,
            PeerConnection.IceConnectionState.COMPLETED
        )
    }

    /**
     * Clamped on entry; for example, initialLevel 9 with maxLevel 4 gives 4, and -1 gives 0.
     */
    var currentLevel: Int = initialLevel.coerceIn(0, maxLevel)
        private set

    var wasMediaConnected: Boolean = false
        private set

    private var lastDowngradeAtMs = 0L
    private var connectedSinceMs = 0L
    /**
     * Once very poor stats set this, it stays true until reset, even after later upgrades.
     */
    private var audioOnlyPreferred = false

    enum class AdaptationAction {
        NONE,
        DOWNGRADED,
        UPGRADED
    }

    /** Lowers the level on poor stats once media has connected; very poor stats also prefer audio only. */
    fun onStats(
        snapshot: WebRtcStatsMonitor.Snapshot?,
        nowMs: Long = System.currentTimeMillis()
    ): AdaptationAction {
        if (snapshot == null) return AdaptationAction.NONE
        val ov = snapshot
        // Very poor stats set the audio-only preference even when cooldown or level 0 refuses the
        // downgrade itself.
        if (ov.isVeryPoor && wasMediaConnected) {
            audioOnlyPreferred = true
            return if (downgrade(nowMs, "STATS_VERY_POOR")) AdaptationAction.DOWNGRADED
            else AdaptationAction.NONE
        }
        if (ov.isPoor && wasMediaConnected) {
            return if (downgrade(nowMs, "STATS_POOR")) AdaptationAction.DOWNGRADED
            else AdaptationAction.NONE
        }
        return AdaptationAction.NONE
    }

    fun prefersAudioOnly(): Boolean = audioOnlyPreferred || currentLevel <= 0

    /** Records the first moment media became connected. */
    fun onIceState(
        state: PeerConnection.IceConnectionState,
        nowMs: Long = System.currentTimeMillis()
    ) {
        if (state == PeerConnection.IceConnectionState.CONNECTED ||
            state == PeerConnection.IceConnectionState.COMPLETED
        ) {
            // Only the first connect starts the stability clock, and repeated reports keep that
            // earlier time.
            if (!wasMediaConnected) connectedSinceMs = nowMs
            wasMediaConnected = true
        }
    }

    /** Lowers the level when media stops arriving after it had connected. */
    fun onMediaReceiving(isReceiving: Boolean, nowMs: Long = System.currentTimeMillis()) {
        if (wasMediaConnected && !isReceiving) {
            // The result is dropped, so callers see this downgrade only through currentLevel.
            downgrade(nowMs, "NOT_RECEIVING")
        }
    }

    /** Raises the level after a stable connection period with no recent downgrade. */
    fun tick(
        iceState: PeerConnection.IceConnectionState,
        nowMs: Long = System.currentTimeMillis()
    ): AdaptationAction {
        if (iceState !in GOOD_ICE_STATES || !wasMediaConnected) {
            return AdaptationAction.NONE
        }
        if (currentLevel >= maxLevel) return AdaptationAction.NONE
        val stableFor = nowMs - connectedSinceMs
        // Upgrades also wait 30 s after the last downgrade; a downgrade at t=10 000 blocks
        // upgrades until t=40 000.
        val cooldownOk = nowMs - lastDowngradeAtMs >= UPGRADE_STABLE_MS
        if (stableFor >= UPGRADE_STABLE_MS && cooldownOk) {
            // Each upgrade raises one step and restarts the clock: connected at t=0, the level
            // rises at 30 000, then at 60 000.
            currentLevel++
            connectedSinceMs = nowMs
            return AdaptationAction.UPGRADED
        }
        return AdaptationAction.NONE
    }

    fun reset(initialLevel: Int) {
        currentLevel = initialLevel.coerceIn(0, maxLevel)
        wasMediaConnected = false
        lastDowngradeAtMs = 0L
        connectedSinceMs = 0L
        audioOnlyPreferred = false
    }

    private fun downgrade(nowMs: Long, @Suppress("UNUSED_PARAMETER") reason: String): Boolean {
        if (currentLevel <= 0) return false
        // At most one downgrade per 6 s; a refused call changes nothing and returns false.
        if (nowMs - lastDowngradeAtMs < DOWNGRADE_COOLDOWN_MS) return false
        currentLevel--
        lastDowngradeAtMs = nowMs
        connectedSinceMs = nowMs
        return true
    }
}
