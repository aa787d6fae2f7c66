/*
 * Immutable snapshot of the edit-profile form: text field values, achievement and interest
 * collections, image URLs, location, loading and busy flags, and optional error or user messages.
 */
package tj.stud.gapzan.feature.userprofile.presentation.viewmodel

/**
 * Defaults describe a form still loading with every text field empty; the draft inputs for
 * achievements and custom interests are kept apart from their lists.
 */
data class EditProfileUiState(
    val isLoading: Boolean = true,
    val isBusy: Boolean = false,
    val displayName: String = "",
    val bio: String = "",
    val institution: String = "",
    val degree: String = "",
    val company: String = "",
    val jobTitle: String = "",
    val achievementInput: String = "",
    val achievements: List<String> = emptyList(),
    val avatarUrl: String? = null,
    val coverUrl: String? = null,
    val selectedInterests: Set<String> = emptySet(),
    val customInterests: List<String> = emptyList(),
    val customInterestInput: String = "",
    val city: String = "",
    val country: String = "",
    val errorMessage: String? = null,
    val userMessage: String? = null
)
