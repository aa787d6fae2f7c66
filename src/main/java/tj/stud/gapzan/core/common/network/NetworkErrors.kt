/*
 * Decides whether a throwable is a connectivity failure by walking its cause chain and matching
 * socket exception types and known lowercase message fragments.
 */
package tj.stud.gapzan.core.common.network

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Locale

import javax.net.ssl.SSLException

fun Throwable.isConnectivityProblem(): Boolean {
    var current: Throwable? = this
    while (current != null) {
        // SSLException is checked before its supertype IOException, so an SSL error counts only
        // when its cause recursively qualifies, never by its own message.
        when (current) {
            is UnknownHostException,
            is ConnectException,
            is SocketTimeoutException -> return true
            is SSLException -> if (current.cause?.isConnectivityProblem() == true) return true
            is IOException -> if (looksLikeConnectivityMessage(current.message)) return true
        }
        current = current.cause
    }
    // This fallback tests only the outermost message, so even a non-IO exception whose message is
    // "Unable to resolve host" returns true.
    return looksLikeConnectivityMessage(message)
}

fun looksLikeConnectivityMessage(message: String?): Boolean {
    val text = message.orEmpty().lowercase(Locale.ROOT)
    return text.isNotBlank() && (
        "failed to connect" in text ||
            "unable to resolve host" in text ||
            "no address associated with hostname" in text ||
            "network is unreachable" in text ||
            "127.0.0.1" in text ||
            "localhost" in text ||
            "econnrefused" in text ||
            "etimedout" in text ||
            "socket timeout" in text ||
            "no route to host" in text
        )
}
