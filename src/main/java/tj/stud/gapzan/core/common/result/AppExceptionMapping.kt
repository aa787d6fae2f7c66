/*
 * Maps connectivity failures to a plain Network error. Anything else becomes Unknown, which keeps
 * the original throwable and its message, or the fallback when the message is null.
 */
package tj.stud.gapzan.core.common.result

import tj.stud.gapzan.core.common.network.isConnectivityProblem

fun Throwable.toAppException(fallback: String = "Error"): AppException {
    return when {
        isConnectivityProblem() -> AppException.Network()
        else -> AppException.Unknown(
            message = message ?: fallback,
            throwable = this
        )
    }
}
