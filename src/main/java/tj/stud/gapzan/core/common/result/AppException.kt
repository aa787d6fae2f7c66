/*
 * Closed hierarchy of app errors: network, authentication tagged with an AuthErrorCode, field
 * validation, and unknown. Only Unknown passes an underlying throwable up as the exception cause.
 */
package tj.stud.gapzan.core.common.result

sealed class AppException(
    message: String,
    cause: Throwable? = null
) : Exception(message, cause) {

    data class Network(
        override val message: String = "Network error"
    ) : AppException(message)

    data class Auth(
        val code: AuthErrorCode,
        override val message: String
    ) : AppException(message)

    data class Validation(
        val field: String,
        override val message: String
    ) : AppException(message)

    data class Unknown(
        override val message: String = "Unknown error",
        val throwable: Throwable? = null
    ) : AppException(message, throwable)
}
