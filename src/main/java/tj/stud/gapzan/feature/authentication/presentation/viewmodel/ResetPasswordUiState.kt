package tj.stud.gapzan.feature.authentication.presentation.viewmodel

/**
 * Reset code and the new password typed twice.
 */
data class ResetPasswordUiState(
    val token: String = "",
    val newPassword: String = "",
    val confirmPassword: String = "",
    val errorMessage: String? = null,
    val isLoading: Boolean = false,
)
