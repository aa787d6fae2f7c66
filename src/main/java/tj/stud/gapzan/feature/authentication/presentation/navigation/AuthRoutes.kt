/*
 * Defines the authentication graph's route strings and builds the two-factor route by filling its
 * userId and email placeholders.
 */
package tj.stud.gapzan.feature.authentication.presentation.navigation

/**
 * Навигационные маршруты модуля аутентификации.
 */
object AuthRoutes {
    const val GRAPH = "auth_graph"
    const val LOGIN = "login"
    const val REGISTER = "register"
    const val FORGOT_PASSWORD = "forgot_password"
    const val ACCOUNT_RECOVERY = "account_recovery"
    const val RESET_PASSWORD = "reset_password"
    const val EMAIL_VERIFICATION = "email_verification"
    const val TWO_FACTOR = "two_factor/{userId}/{email}"

    /** Вспомогательная функция построения маршрута двухфакторной аутентификации. */
    fun twoFactor(userId: String, email: String) =
        "two_factor/$userId/${email.encodeForRoute()}"

    private fun String.encodeForRoute() = replace("/", "%2F")
}
