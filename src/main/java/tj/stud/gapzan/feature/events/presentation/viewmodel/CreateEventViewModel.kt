/*
 * Collects a new event's form fields into a StateFlow, with one handler per field, and turns them
 * into a saved event when publish is called. Publishing checks the title, works out a start time,
 * uploads the picked photo if there is one, then sends the create request. Failures are turned
 * into a user-facing message in the state. Success clears the busy flag and sends a one-time
 * Created signal through a separate SharedFlow.
 */
package tj.stud.gapzan.feature.events.presentation.viewmodel

import android.net.Uri

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.events.domain.model.CreateEventRequest
import tj.stud.gapzan.feature.events.domain.usecase.CreateEventUseCase
import tj.stud.gapzan.feature.events.domain.usecase.UploadEventImageUseCase

class CreateEventViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    private val createEventUseCase: CreateEventUseCase,
    private val uploadEventImageUseCase: UploadEventImageUseCase,
) : ViewModel() {

    private val _uiState = MutableStateFlow(CreateEventUiState())
    val uiState: StateFlow<CreateEventUiState> = _uiState.asStateFlow()

    /**
     * With no replay or buffer, a Created emitted while nothing is collecting is dropped, not
     * delivered later.
     */
    private val _events = MutableSharedFlow<CreateEventEvent>()
    val events: SharedFlow<CreateEventEvent> = _events.asSharedFlow()

    fun onTitleChange(v: String) = _uiState.update { it.copy(title = v) }
    fun onDescriptionChange(v: String) = _uiState.update { it.copy(description = v) }
    fun onLocationChange(v: String) = _uiState.update { it.copy(location = v) }
    fun onHoursChange(v: String) = _uiState.update { it.copy(hoursFromNowText = v) }

    fun onPhotoPicked(uri: Uri) {
        _uiState.update { it.copy(photoUri = uri) }
    }

    fun publish() {
        // A single snapshot feeds the whole publish, so edits made while the coroutine runs do not
        // reach the request.
        val s = _uiState.value
        if (s.title.isBlank()) {
            // A blank title stops publish before any coroutine starts or isPublishing is set.
            _uiState.update { it.copy(errorMessage = "Title required") }
            return
        }
        // Unparseable text such as "" or "abc" falls back to 24; "3" gives 3 × 3,600,000 =
        // 10,800,000 ms after the current time.
        val hours = s.hoursFromNowText.toLongOrNull() ?: 24L
        val startAt = System.currentTimeMillis() + hours * 3_600_000L

        viewModelScope.launch {
            // The previous error is cleared only when an attempt actually starts.
            _uiState.update { it.copy(isPublishing = true, errorMessage = null) }
            // With no photo, imageUrl stays null and no upload happens; on success it holds the
            // upload result's data.
            val imageUrl = s.photoUri?.let { uri ->
                when (val up = uploadEventImageUseCase(uri)) {
                    is AppResult.Success -> up.data
                    is AppResult.Error -> {
                        _uiState.update {
                            it.copy(
                                isPublishing = false,
                                errorMessage = errorFormatter.format(up.exception),
                            )
                        }
                        // A failed upload ends the attempt, so no event is created without its
                        // picked image.
                        return@launch
                    }
                    else -> return@launch
                }
            }
            val request = CreateEventRequest(
                s.title,
                s.description,
                s.location,
                startAt,
                null,
                imageUrl,
            )
            // The Created signal is sent only on Success; an Error only sets the message.
            when (val r = createEventUseCase(request)) {
                is AppResult.Success -> {
                    _uiState.update { it.copy(isPublishing = false) }
                    // The busy flag is cleared first, so the state is settled before collectors
                    // react to Created.
                    _events.emit(CreateEventEvent.Created)
                }
                is AppResult.Error -> _uiState.update {
                    it.copy(isPublishing = false, errorMessage = errorFormatter.format(r.exception))
                }
                else -> _uiState.update { it.copy(isPublishing = false) }
            }
        }
    }
}
