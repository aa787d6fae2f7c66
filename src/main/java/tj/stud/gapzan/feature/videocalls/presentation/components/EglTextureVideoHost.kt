package tj.stud.gapzan.feature.videocalls.presentation.components

import android.content.Context
import android.graphics.Outline
import android.graphics.SurfaceTexture
import android.view.TextureView
import android.view.View
import android.view.ViewOutlineProvider
import java.util.concurrent.CountDownLatch
import org.webrtc.EglBase
import org.webrtc.EglRenderer
import org.webrtc.GlRectDrawer
import org.webrtc.VideoSink

/**
 * Renders a video track into a TextureView through its own EglRenderer. Unlike a SurfaceView it
 * draws inside the view hierarchy, so its round outline clips the picture.
 */
class EglTextureVideoHost(
    context: Context,
    eglBaseContext: EglBase.Context,
    mirror: Boolean,
) : TextureView(context), TextureView.SurfaceTextureListener {

    private val renderer = EglRenderer("EglTextureVideoHost")

    /** The sink a video track is attached to. */
    val videoSink: VideoSink get() = renderer

    init {
        renderer.init(eglBaseContext, EglBase.CONFIG_PLAIN, GlRectDrawer())
        renderer.setMirror(mirror)
        surfaceTextureListener = this
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setOval(0, 0, view.width, view.height)
            }
        }
        clipToOutline = true
    }

    fun setMirror(mirror: Boolean) {
        renderer.setMirror(mirror)
    }

    /** Recomputes the round outline, e.g. after the view was resized. */
    fun refreshOutline() {
        invalidateOutline()
    }

    fun release() {
        renderer.release()
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        renderer.createEglSurface(surface)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        invalidateOutline()
    }

    /** Waits until the renderer has let go of the surface before the texture is freed. */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        val released = CountDownLatch(1)
        renderer.releaseEglSurface { released.countDown() }
        released.await()
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit
}
