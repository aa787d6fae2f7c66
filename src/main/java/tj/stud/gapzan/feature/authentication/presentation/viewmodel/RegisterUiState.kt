/*
 * Immutable snapshot of the registration form, with empty fields, not loading and no error by
 * default.
 */
package tj.stud.gapzan.feature.authentication.presentation.viewmodel

data class RegisterUiState(
    val email: String = "",
    val password: String = "",
    val confirmPassword: String = "",
    val displayName: String = "",
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
)
