/*
 * Exposes whether the hosting activity is in picture-in-picture mode as Compose state, seeded from
 * the activity's current flag and kept current by a listener for as long as the composable stays
 * composed.
 */
package tj.stud.gapzan.feature.videocalls.presentation.components

import android.os.Build
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.PictureInPictureModeChangedInfo
import androidx.core.util.Consumer

@Composable
fun rememberIsInPictureInPictureMode(): Boolean {
    // Returns false when the context is not a ComponentActivity, so such hosts never report
    // picture-in-picture.
    val activity = LocalContext.current as? ComponentActivity ?: return false
    var isInPip by remember { mutableStateOf(activity.isInPictureInPictureMode) }
    DisposableEffect(activity) {
        // Below API 26 no listener is registered, so the value stays at its initial read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val listener = Consumer<PictureInPictureModeChangedInfo> { info ->
                isInPip = info.isInPictureInPictureMode
            }
            activity.addOnPictureInPictureModeChangedListener(listener)
            onDispose { activity.removeOnPictureInPictureModeChangedListener(listener) }
        } else {
            onDispose { }
        }
    }
    return isInPip
}
