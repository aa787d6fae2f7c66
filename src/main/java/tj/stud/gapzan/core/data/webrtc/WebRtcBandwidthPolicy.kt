/*
 * Picks video and audio quality tiers from the device's bandwidth estimate. estimateBandwidthKbps
 * reads the link capacities of the active network. initialVideoLevel turns them into an index into
 * VIDEO_TIERS, and the audio helpers derive an audio tier from that video level. Every entry point
 * that takes a Context reads the network again on each call.
 */
package tj.stud.gapzan.core.data.webrtc

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object WebRtcBandwidthPolicy {

  /** Верхние границы оценки для сотовой сети. */
  private const val CELLULAR_UP_CAP_KBPS = 800
  private const val CELLULAR_DOWN_CAP_KBPS = 1500

  /**
   * downKbps and upKbps default to 0; only chooseVideoProfile fills them in.
   */
  data class VideoProfile(
    val width: Int,
    val height: Int,
    val fps: Int,
    val maxVideoBitrateBps: Int,
    val downKbps: Int = 0,
    val upKbps: Int = 0,
  )

  // Значения по умолчанию, если оценку пропускной способности получить не удалось.
  const val UNKNOWN_UP_KBPS = 250
  const val UNKNOWN_DOWN_KBPS = 400

  // Интервалы адаптации качества.
  const val ADAPTATION_POLL_MS = 8_000L
  /** Время стабильной работы перед повышением уровня. */
  const val ADAPTATION_UPGRADE_STABLE_MS = 30_000L
  /** Минимальный интервал между понижениями уровня. */
  const val ADAPTATION_DOWNGRADE_COOLDOWN_MS = 6_000L

  /**
   * The list index is the quality level, ordered from 256x144 at 12 fps up to 640x480 at 24 fps.
   */
  val VIDEO_TIERS = listOf(
    VideoProfile(256, 144, 12, 90_000),
    VideoProfile(320, 240, 15, 180_000),
    VideoProfile(426, 240, 18, 300_000),
    VideoProfile(480, 360, 20, 450_000),
    VideoProfile(640, 480, 24, 650_000),
  )
  val AUDIO_BITRATE_TIERS_BPS = listOf(16_000, 24_000, 32_000, 40_000)

  /**
   * This is 4 with five tiers, and it follows the list if its size changes.
   */
  val MAX_QUALITY_LEVEL: Int get() = VIDEO_TIERS.lastIndex

  /**
   * Оценка (down, up) в kbps по NetworkCapabilities. Если данных нет или они вне разумного диапазона —
   * используются значения UNKNOWN_*; для сотовой сети оценка ограничивается сверху.
   */
  fun estimateBandwidthKbps(context: Context): Pair<Int, Int> {
    // An exception or a non-ConnectivityManager result falls back to the UNKNOWN pair, as do a
    // missing network or missing capabilities below.
    val cm = try {
      context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    } catch (e: Throwable) { null } ?: return UNKNOWN_DOWN_KBPS to UNKNOWN_UP_KBPS

    val network = cm.activeNetwork ?: return UNKNOWN_DOWN_KBPS to UNKNOWN_UP_KBPS
    val caps = cm.getNetworkCapabilities(network)
      ?: return UNKNOWN_DOWN_KBPS to UNKNOWN_UP_KBPS

    // Each direction outside 50..50,000 kbps is replaced by its own default, independently. For
    // example, a downstream of 0 becomes 400.
    val down = caps.getLinkDownstreamBandwidthKbps().let { if (it in 50..50_000) it else UNKNOWN_DOWN_KBPS }
    val up = caps.getLinkUpstreamBandwidthKbps().let { if (it in 50..50_000) it else UNKNOWN_UP_KBPS }

    // On cellular, a reading of 5000/2000 becomes 1500/800.
    val tight = caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    return if (!tight) down to up
    else down.coerceAtMost(CELLULAR_DOWN_CAP_KBPS) to up.coerceAtMost(CELLULAR_UP_CAP_KBPS)
  }

  fun initialVideoLevel(context: Context): Int {
    val (downKbps, upKbps) = estimateBandwidthKbps(context)
    // The first matching row wins, and either direction alone can lower the level. For example,
    // down 1000 with up 300 fails rows 0 and 1 but matches row 2 through up <= 400.
    return when {
      downKbps <= 200 || upKbps <= 150 -> 0
      downKbps <= 350 || upKbps <= 250 -> 1
      downKbps <= 600 || upKbps <= 400 -> 2
      downKbps <= 1200 || upKbps <= 700 -> 3
      else -> MAX_QUALITY_LEVEL
    }
  }

  fun chooseVideoProfile(context: Context): VideoProfile {
    val lvl = initialVideoLevel(context)
    // The stored down and up come from two more estimate calls, each reading the network again.
    return videoProfileForLevel(lvl).copy(
      downKbps = estimateBandwidthKbps(context).first,
      upKbps = estimateBandwidthKbps(context).second,
    )
  }

  fun videoProfileForLevel(level: Int): VideoProfile {
    // Out-of-range levels are clamped, so -1 gives tier 0 and 9 gives tier 4.
    val idx = level.coerceIn(0, MAX_QUALITY_LEVEL)
    return VIDEO_TIERS[idx]
  }

  /** Тиры 0..3 (16 → 40 kbps). */
  fun audioBitrateForLevel(level: Int): Int {
    val idx = level.coerceIn(0, AUDIO_BITRATE_TIERS_BPS.lastIndex)
    return AUDIO_BITRATE_TIERS_BPS[idx]
  }

  /** Уровень аудио, соответствующий уровню видео. */
  fun audioLevelForVideoLevel(videoLevel: Int): Int {
    val max = AUDIO_BITRATE_TIERS_BPS.lastIndex
    // Video 0 maps to 16 kbps audio, 1 to 24, 2 and 3 to 32, and 4 to 40.
    return when (videoLevel.coerceIn(0, MAX_QUALITY_LEVEL)) {
      0 -> 0
      1 -> 1
      2, 3 -> 2
      else -> max
    }
  }

  fun initialAudioLevel(context: Context): Int =
    audioLevelForVideoLevel(initialVideoLevel(context))

  fun audioMaxBitrateBps(context: Context): Int =
    audioBitrateForLevel(audioLevelForVideoLevel(initialVideoLevel(context)))
}
