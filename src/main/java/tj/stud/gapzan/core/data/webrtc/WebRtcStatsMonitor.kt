/*
 * Reads a peer connection's WebRTC stats report and condenses it into a Snapshot of packet-loss
 * fraction, round-trip time and outgoing bitrate. collect asks the connection for stats and passes
 * the report through parse to the caller's callback. parse sums loss counters from inbound RTP
 * streams, takes bitrate from transport entries and takes RTT from succeeded candidate pairs.
 * Snapshot's two flags then grade link quality against fixed thresholds.
 */
package tj.stud.gapzan.core.data.webrtc

import org.webrtc.PeerConnection
import org.webrtc.RTCStats
import org.webrtc.RTCStatsReport
import timber.log.Timber

object WebRtcStatsMonitor {

    data class Snapshot(
        val fractionLost: Double,
        val rttMs: Long,
        val availableOutgoingBitrateKbps: Int?,
    ) {
        /**
         * Loss above 8% or RTT above 600 ms counts as poor, so 0.10 loss at 100 ms RTT is poor.
         */
        val isPoor: Boolean
            get() = fractionLost > 0.08 || rttMs > 600

        /**
         * Its thresholds are stricter than isPoor's, so every very poor snapshot is also poor.
         */
        val isVeryPoor: Boolean
            get() = fractionLost > 0.18 || rttMs > 1200
    }

    fun collect(
        peerConnection: PeerConnection?,
        onResult: (Snapshot?) -> Unit,
    ) {
        // With no connection the callback runs at once with null; otherwise it runs later, from
        // the getStats callback.
        val pc = peerConnection ?: run {
            onResult(null)
            return
        }
        pc.getStats { report ->
            onResult(parse(report))
        }
    }

    private fun parse(report: RTCStatsReport?): Snapshot? {
        if (report == null) return null
        var packetsLost = 0L
        var packetsReceived = 0L
        var rttMs = 0L
        var availableOutgoingBitrateKbps: Int? = null

        // Loss counters add up over every inbound-rtp entry. If there are several transport or
        // succeeded pair entries, the last positive value read wins.
        for (stat in report.statsMap.values) {
            when (stat.type) {
                "inbound-rtp" -> {
                    packetsLost += stat.longMember("packetsLost")
                    packetsReceived += stat.longMember("packetsReceived")
                }
                "transport" -> {
                    val bps = stat.doubleMember("availableOutgoingBitrate")
                    // A zero or missing bitrate leaves the field null, which the log shows as "?".
                    if (bps > 0) {
                        availableOutgoingBitrateKbps = (bps / 1000).toInt()
                    }
                }
                "candidate-pair" -> {
                    // Only the active, succeeded pair gives the RTT; the value in seconds is
                    // turned into ms, so 0.25 becomes 250.
                    if (stat.members["state"]?.toString() == "succeeded") {
                        val rtt = stat.doubleMember("currentRoundTripTime")
                        if (rtt > 0) {
                            rttMs = (rtt * 1000).toLong()
                        }
                    }
                }
            }
        }

        val total = packetsLost + packetsReceived
        // Loss is lost over lost plus received, so 5 lost and 95 received gives 0.05.
        val fractionLost = if (total > 0) {
            packetsLost.toDouble() / total.toDouble()
        } else {
            0.0
        }

        // A report with no counters, no RTT and no bitrate gives null rather than a snapshot of
        // zeros.
        val snapshot = if (total == 0L && rttMs == 0L && availableOutgoingBitrateKbps == null) {
            null
        } else {
            Snapshot(
                fractionLost = fractionLost,
                rttMs = rttMs,
                availableOutgoingBitrateKbps = availableOutgoingBitrateKbps,
            )
        }

        if (snapshot != null) {
            Timber.d(
                "WebRTC stats loss=%.2f rtt=%dms out=%sKbps",
                snapshot.fractionLost,
                snapshot.rttMs,
                snapshot.availableOutgoingBitrateKbps?.toString() ?: "?",
            )
        }
        return snapshot
    }

    /**
     * Missing or non-numeric members read as zero instead of failing.
     */
    private fun RTCStats.longMember(key: String): Long =
        (members[key] as? Number)?.toLong() ?: 0L

    private fun RTCStats.doubleMember(key: String): Double =
        (members[key] as? Number)?.toDouble() ?: 0.0
}
