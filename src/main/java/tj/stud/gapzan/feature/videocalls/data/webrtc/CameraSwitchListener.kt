/*
 * Forwards camera-switch results from the WebRTC capturer to the engine; only a successful switch
 * changes engine state, and a failed one is just logged.
 */
package tj.stud.gapzan.feature.videocalls.data.webrtc

import org.webrtc.CameraVideoCapturer
import timber.log.Timber

class CameraSwitchListener(
    private val engine: WebRtcVideoCallEngine,
) : CameraVideoCapturer.CameraSwitchHandler {

    override fun onCameraSwitchDone(isFrontCamera: Boolean) {
        // A switch to either camera refreshes and re-emits the track.
        engine.refreshPublishedTracksInternal()
        // Nulling first turns reassigning the same track into a visible change for observers that
        // skip equal values.
        engine._localVideoTrack.value = null
        engine._localVideoTrack.value = engine.capturedVideoTrack
    }

    override fun onCameraSwitchError(errorDescription: String) {
        Timber.w("Camera switch failed: %s", errorDescription)
    }
}
