/*
 * Error codes carried by AppException.Auth to distinguish authentication failures.
 */
package tj.stud.gapzan.core.common.result

enum class AuthErrorCode {
    INVALID_EMAIL,
    WEAK_PASSWORD,
    USER_NOT_FOUND,
    WRONG_PASSWORD,
    EMAIL_ALREADY_IN_USE,
    TOO_MANY_REQUESTS,
    USER_DISABLED,
    EMAIL_NOT_VERIFIED,
    TWO_FACTOR_REQUIRED,
    INVALID_CREDENTIALS,
    UNKNOWN
}
