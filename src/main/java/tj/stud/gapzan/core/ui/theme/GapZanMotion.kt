package tj.stud.gapzan.core.ui.theme

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

/** Shared animation specs, so taps and state changes move alike across screens. */
object GapZanMotion {
    /** A quick spring with a slight overshoot, for icons that grow when selected. */
    val springSnappy: SpringSpec<Float> = spring(
        dampingRatio = Spring.DampingRatioLowBouncy,
        stiffness = Spring.StiffnessMedium,
    )

    /** 300 ms, between the 220 ms exits and 360 ms enters of the navigation transitions. */
    fun <T> tweenMedium(): TweenSpec<T> = tween(durationMillis = 300, easing = FastOutSlowInEasing)
}
