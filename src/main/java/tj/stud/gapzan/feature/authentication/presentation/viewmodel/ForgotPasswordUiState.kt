/*
 * Screen state for the forgot-password form: the entered email, a loading flag and optional
 * messages.
 */
package tj.stud.gapzan.feature.authentication.presentation.viewmodel

data class ForgotPasswordUiState(
    val email: String = "",
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val successMessage: String? = null,
)
