package tj.stud.gapzan.feature.reels.data.webrtc

import org.webrtc.CameraVideoCapturer
import timber.log.Timber

private class LiveCameraSwitchHandler(
    private val engine: LiveStreamWebRtcEngine
) : CameraVideoCapturer.CameraSwitchHandler {
    override fun onCameraSwitchDone(isFrontCamera: Boolean) {
        // Renderers are rebound after switching to either camera.
        // Re-emit the same track so collectors rebind their renderers
        engine._localVideoTrack.value = null
        engine._localVideoTrack.value = engine.capturedVideoTrack
    }

    override fun onCameraSwitchError(error: String?) {
        // The failure is only logged, and the track is not re-emitted.
        Timber.w("Live camera switch failed: %s", error)
    }
}
