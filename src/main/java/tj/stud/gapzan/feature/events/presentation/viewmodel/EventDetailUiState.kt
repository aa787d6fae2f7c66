/*
 * Detail screen state starts loading with no event; isToggling is a busy flag kept separate from
 * isLoading.
 */
package tj.stud.gapzan.feature.events.presentation.viewmodel

import tj.stud.gapzan.feature.events.domain.model.Event

data class EventDetailUiState(
    val event: Event? = null,
    val isLoading: Boolean = true,
    val isToggling: Boolean = false,
    val errorMessage: String? = null,
)
