package tj.stud.gapzan.feature.authentication.presentation.viewmodel

/**
 * Field errors sit under their own inputs; errorMessage is the form-wide message.
 */
data class LoginUiState(
    val email: String = "",
    val password: String = "",
    val emailError: String? = null,
    val passwordError: String? = null,
    val errorMessage: String? = null,
    val isLoading: Boolean = false,
)
