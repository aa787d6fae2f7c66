/*
 * Adds one lifecycle callback to the application whose only work is setting FLAG_SECURE on the
 * activity window in onActivityCreated. Activities created before install is called are not
 * covered, and each call to install registers another callback.
 */
package tj.stud.gapzan

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.WindowManager

/**
 * Keeps the app's screens out of screenshots and screen recordings: every activity's window gets
 * FLAG_SECURE as soon as it is created.
 */
object ScreenCaptureGuard {
    fun install(app: Application) {
        app.registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                }

                // The remaining callbacks are required by the interface and do nothing.
                override fun onActivityStarted(activity: Activity) = Unit

                override fun onActivityResumed(activity: Activity) = Unit

                override fun onActivityPaused(activity: Activity) = Unit

                override fun onActivityStopped(activity: Activity) = Unit

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

                override fun onActivityDestroyed(activity: Activity) = Unit
            },
        )
    }
}
