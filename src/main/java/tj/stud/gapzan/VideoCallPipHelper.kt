/*
 * Tries to put an activity into portrait 9:16 picture-in-picture, turning auto-enter on from
 * Android 12. It returns false below Android 8 or when entering throws, otherwise the system's
 * result.
 */
package tj.stud.gapzan

import android.app.Activity
import android.app.PictureInPictureParams
import android.os.Build
import android.util.Rational

object VideoCallPipHelper {

    fun enterPip(activity: Activity): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
        val builder = PictureInPictureParams.Builder()
            .setAspectRatio(Rational(9, 16))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setAutoEnterEnabled(true)
        }
        return runCatching {
            activity.enterPictureInPictureMode(builder.build())
        }.getOrElse { false }
    }
}
