package tj.stud.gapzan.core.common.validation

/**
 * Input rules shared by the sign-in, registration, password reset and profile use cases. Callers
 * trim where they mean to; nothing is trimmed here except the display name's length check.
 */
object InputValidator {
    private const val MIN_PASSWORD_LENGTH = 6
    private const val MIN_DISPLAY_NAME_LENGTH = 2
    private const val MAX_DISPLAY_NAME_LENGTH = 50
    private const val TOTP_CODE_LENGTH = 6

    /**
     * One "@", a non-empty local part, and a domain with at least one dot and no spaces.
     */
    private val emailRegex = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")

    fun isValidEmail(email: String): Boolean = emailRegex.matches(email)

    /**
     * At least six characters, the same minimum as the reset-password check; spaces count.
     */
    fun isValidPassword(password: String): Boolean = password.length >= MIN_PASSWORD_LENGTH

    fun isValidDisplayName(displayName: String): Boolean =
        displayName.trim().length in MIN_DISPLAY_NAME_LENGTH..MAX_DISPLAY_NAME_LENGTH

    /**
     * Exactly six digits, as an authenticator app shows them.
     */
    fun isValidTotpCode(code: String): Boolean =
        code.length == TOTP_CODE_LENGTH && code.all { it in '0'..'9' }
}
