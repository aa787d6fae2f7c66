/*
 * Maps error messages and AppException values to text for the user, turning any failure that looks
 * like a connectivity problem into the shared no-internet string.
 */
package tj.stud.gapzan.core.ui.error

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import tj.stud.gapzan.core.common.network.isConnectivityProblem
import tj.stud.gapzan.core.common.network.looksLikeConnectivityMessage
import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.ui.R

/**
 * Composable counterpart of UserFacingErrorFormatter.format(String?) that takes its context from
 * LocalContext; a null message returns before the composition local is read.
 */
@Composable
fun userFacingError(message: String?): String? {
    if (message == null) return null
    val context = LocalContext.current
    return if (looksLikeConnectivityMessage(message) || message.equals("Network error", ignoreCase = true)) {
        context.getString(R.string.common_no_internet)
    } else {
        message
    }
}

fun AppException.toUserFacingMessage(context: Context): String = when (this) {
    is AppException.Network -> context.getString(R.string.common_no_internet)
    is AppException.Unknown -> when {
        // The checks run in order: a connectivity throwable, then a connectivity-like message,
        // then a blank message, which gets the generic error string; otherwise the message is
        // kept.
        throwable?.isConnectivityProblem() == true -> context.getString(R.string.common_no_internet)
        looksLikeConnectivityMessage(message) -> context.getString(R.string.common_no_internet)
        message.isBlank() -> context.getString(R.string.common_error_generic)
        else -> message
    }
    else -> message.orEmpty()
}
