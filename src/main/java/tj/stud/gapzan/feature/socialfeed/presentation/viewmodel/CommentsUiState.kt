/*
 * Immutable comments-screen state; isLoading defaults true because the view model starts loading
 * as soon as it is created.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.viewmodel

import tj.stud.gapzan.feature.socialfeed.domain.model.Comment

data class CommentsUiState(
    val comments: List<Comment> = emptyList(),
    val input: String = "",
    val isLoading: Boolean = true,
    val isSending: Boolean = false,
    val errorMessage: String? = null
)
