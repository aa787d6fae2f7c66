package tj.stud.gapzan.feature.authentication.domain.model

/**
 * Registration request data
 */
data class RegisterRequest(
    val email: String,
    val password: String,
    val displayName: String
)
