/*
 * Converts errors into user-facing text. It is an injectable singleton that holds the application
 * context, so code outside Compose can use the shared toUserFacingMessage mapping. It accepts an
 * AppException, any Throwable (converted with toAppException first) or a raw message string.
 */
package tj.stud.gapzan.core.ui.error

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.core.common.network.looksLikeConnectivityMessage
import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.toAppException
import tj.stud.gapzan.core.ui.R

@Singleton
class UserFacingErrorFormatter @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    fun format(exception: AppException): String = exception.toUserFacingMessage(context)

    fun format(throwable: Throwable, fallback: String = "Error"): String =
        format(throwable.toAppException(fallback))

    /**
     * Null passes through as null. Connectivity-like messages become the no-internet string, and
     * anything else is returned unchanged.
     */
    fun format(message: String?): String? {
        if (message == null) return null
        return if (looksLikeConnectivityMessage(message) || message.equals("Network error", ignoreCase = true)) {
            context.getString(R.string.common_no_internet)
        } else {
            message
        }
    }
}
