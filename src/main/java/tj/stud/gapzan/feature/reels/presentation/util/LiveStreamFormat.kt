/*
 * Formats elapsed live-stream time as MM:SS, switching to H:MM:SS once an hour is reached;
 * negative spans clamp to zero.
 */
package tj.stud.gapzan.feature.reels.presentation.util

fun formatLiveDurationMs(durationMs: Long): String {
    val totalSeconds = (durationMs / 1000).coerceAtLeast(0)
    val hours = totalSeconds / 3600
    val minutes = (totalSeconds % 3600) / 60
    val seconds = totalSeconds % 60
    // Example: 3,725,000 ms gives 3725 s, so 1 h, 2 min, 5 s and "1:02:05". 65,000 ms gives
    // "01:05".
    return if (hours > 0) {
        "%d:%02d:%02d".format(hours, minutes, seconds)
    } else {
        "%02d:%02d".format(minutes, seconds)
    }
}

/**
 * Длительность от [startedAt] до [nowMs], короткий формат ММ:СС или Ч:ММ:СС.
 */
fun formatLiveDuration(startedAt: Long, nowMs: Long = System.currentTimeMillis()): String {
    // A non-positive start is treated as not started, so the result is zero time rather than time
    // since the epoch.
    if (startedAt <= 0L) return "00:00"
    return formatLiveDurationMs((nowMs - startedAt).coerceAtLeast(0))
}
