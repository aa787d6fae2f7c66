/*
 * Holds the slide-and-fade animations used by the navigation graph. Forward and back moves get
 * mirrored pairs, and tab switches get a plain cross-fade.
 */
package tj.stud.gapzan.core.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.tween

object GapZanNavTransitions {
    /**
     * This is a fixed pixel offset; the width passed to the offset lambdas is ignored.
     */
    private const val SLIDE_OFFSET = 48

    /**
     * On a forward move, the new screen fades in from 48 px to the right over 360 ms, while the
     * old one drifts 24 px left over a shorter 220 ms.
     */
    val enter: AnimatedContentTransitionScope<*>.() -> EnterTransition = {
        fadeIn(animationSpec = tween(360)) + slideInHorizontally(
            animationSpec = tween(360),
            initialOffsetX = { SLIDE_OFFSET },
        )
    }

    val exit: AnimatedContentTransitionScope<*>.() -> ExitTransition = {
        fadeOut(animationSpec = tween(220)) + slideOutHorizontally(
            animationSpec = tween(220),
            targetOffsetX = { -(SLIDE_OFFSET / 2) },
        )
    }

    /**
     * Back navigation reverses the forward pair: the revealed screen enters from 24 px left, and
     * the popped one exits 48 px right.
     */
    val popEnter: AnimatedContentTransitionScope<*>.() -> EnterTransition = {
        fadeIn(animationSpec = tween(360)) + slideInHorizontally(
            animationSpec = tween(360),
            initialOffsetX = { -(SLIDE_OFFSET / 2) },
        )
    }

    val popExit: AnimatedContentTransitionScope<*>.() -> ExitTransition = {
        fadeOut(animationSpec = tween(220)) + slideOutHorizontally(
            animationSpec = tween(220),
            targetOffsetX = { SLIDE_OFFSET },
        )
    }

    /**
     * Tab switches only fade, so tabs never appear to slide.
     */
    val tabEnter: AnimatedContentTransitionScope<*>.() -> EnterTransition = {
        fadeIn(animationSpec = tween(220))
    }

    val tabExit: AnimatedContentTransitionScope<*>.() -> ExitTransition = {
        fadeOut(animationSpec = tween(220))
    }
}
