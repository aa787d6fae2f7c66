package tj.stud.gapzan.feature.authentication.domain.model

/**
 * Sealed interface representing all possible authentication states
 */
sealed interface AuthState {
    /**
     * User is authenticated
     */
    data class Authenticated(val user: User) : AuthState
    
    /**
     * User is unauthenticated (no session)
     */
    data object Unauthenticated : AuthState
    
    /**
     * User is authenticated but email is not verified
     */
    data class RequiresEmailVerification(val user: User) : AuthState
    
    /**
     * User needs to complete 2FA verification
     */
    data class RequiresTwoFactor(val userId: String, val email: String) : AuthState
    
    /**
     * Loading state during authentication operations
     */
    data object Loading : AuthState
}
