package tj.stud.gapzan.core.data.session

/**
 * The stored token pair; [LocalSessionProvider.getAuthTokens] returns it only when both are
 * non-blank.
 */
data class AuthTokens(
    val accessToken: String,
    val refreshToken: String,
)
