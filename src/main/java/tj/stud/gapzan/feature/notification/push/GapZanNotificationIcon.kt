/*
 * Supplies the notification small icon, the accent color and a large-icon bitmap drawn on demand
 * from a drawable.
 */
package tj.stud.gapzan.feature.notification.push

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import tj.stud.gapzan.feature.notification.R

/** Иконка и акцентный цвет уведомлений GapZan (#00E5FF). */
object GapZanNotificationIcon {

    @DrawableRes
    val smallIcon: Int = R.drawable.ic_gapzan_notification

    @ColorInt
    val accentColor: Int = 0xFF00E5FF.toInt()

    fun largeIcon(context: Context): Bitmap? {
        // Returns null when the drawable can't be loaded.
        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_gapzan_notification_large)
            ?: return null
        // 48 dp in pixels, e.g. density 2.75 gives 132 px; coerceAtLeast(1) keeps the size
        // positive for createBitmap.
        val sizePx = (48 * context.resources.displayMetrics.density).toInt().coerceAtLeast(1)
        drawable.setBounds(0, 0, sizePx, sizePx)
        return Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888).also { bitmap ->
            drawable.draw(Canvas(bitmap))
        }
    }
}
