/*
 * Turns an AppException into text for the user, choosing a string from the feature's resources by
 * auth error code or validation field. Anything else goes to the shared toUserFacingMessage
 * mapper.
 */
package tj.stud.gapzan.feature.authentication.presentation.util

import android.content.Context
import tj.stud.gapzan.core.common.network.looksLikeConnectivityMessage
import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AuthErrorCode
import tj.stud.gapzan.core.ui.error.toUserFacingMessage
import tj.stud.gapzan.feature.authentication.R

fun AppException.toUserMessage(context: Context): String {
    return when (this) {
        is AppException.Auth -> {
            // Codes not listed below show the raw message. If that message looks like a
            // connectivity problem, the generic mapper's text is shown instead.
            when (code) {
                // Wrong password, bad credentials and unknown user all map to one string, so the
                // user sees the same text for each.
                AuthErrorCode.WRONG_PASSWORD,
                AuthErrorCode.INVALID_CREDENTIALS,
                AuthErrorCode.USER_NOT_FOUND ->
                    context.getString(R.string.auth_error_invalid_credentials)
                AuthErrorCode.WEAK_PASSWORD ->
                    context.getString(R.string.auth_error_weak_password)
                AuthErrorCode.INVALID_EMAIL ->
                    context.getString(R.string.auth_error_invalid_email)
                AuthErrorCode.EMAIL_NOT_VERIFIED ->
                    context.getString(R.string.auth_email_verification_body)
                AuthErrorCode.TWO_FACTOR_REQUIRED ->
                    context.getString(R.string.auth_two_factor_title)
                else ->
                    if (looksLikeConnectivityMessage(message)) toUserFacingMessage(context)
                    else message
            }
        }
        is AppException.Validation -> {
            // A non-blank validator message always wins. Only a blank one falls back to a string
            // chosen by field name, and an unrecognized field keeps the original message.
            if (message.isNotBlank()) message
            else when (field) {
                "email" -> context.getString(R.string.auth_error_invalid_email)
                "password" -> context.getString(R.string.auth_error_weak_password)
                "confirmPassword" -> context.getString(R.string.auth_error_password_mismatch)
                "code" -> context.getString(R.string.auth_error_invalid_totp)
                "displayName" -> context.getString(R.string.auth_error_invalid_name)
                else -> message
            }
        }
        else -> toUserFacingMessage(context)
    }
}
