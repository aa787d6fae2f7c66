/*
 * Holds the create-job form state and turns it into a job creation request. Each field setter
 * copies one value into the state flow, and publish() checks the required fields, then builds a
 * CreateJobRequest in a coroutine and calls the use case. Success emits a Created event on the
 * events flow, and failure writes a formatted message into the state. Both outcomes clear the
 * publishing flag.
 */
package tj.stud.gapzan.feature.jobs.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.lifecycle.HiltViewModel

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
import tj.stud.gapzan.feature.jobs.domain.model.CreateJobRequest
import tj.stud.gapzan.feature.jobs.domain.usecase.CreateJobUseCase

@HiltViewModel
class CreateJobViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    private val createJobUseCase: CreateJobUseCase,
) : ViewModel() {

    /**
     * The only source of form state; the UI reads it through the read-only uiState view.
     */
    private val _uiState = MutableStateFlow(CreateJobUiState())
    val uiState: StateFlow<CreateJobUiState> = _uiState.asStateFlow()

    /**
     * With no replay or buffer, emit suspends until every current collector takes the event, and
     * an event emitted while nothing collects is not kept.
     */
    private val _events = MutableSharedFlow<CreateJobEvent>()
    val events: SharedFlow<CreateJobEvent> = _events.asSharedFlow()

    /**
     * Setters do no validation or trimming; they store the text exactly as typed.
     */
    fun onTitleChange(v: String) = _uiState.update { it.copy(title = v) }
    fun onCompanyChange(v: String) = _uiState.update { it.copy(company = v) }
    fun onLocationChange(v: String) = _uiState.update { it.copy(location = v) }
    fun onDescriptionChange(v: String) = _uiState.update { it.copy(description = v) }
    fun onCategoryChange(v: String) = _uiState.update { it.copy(category = v) }
    fun onSalaryMinChange(v: String) = _uiState.update { it.copy(salaryMinText = v) }
    fun onSalaryMaxChange(v: String) = _uiState.update { it.copy(salaryMaxText = v) }

    fun publish() {
        // This snapshot is taken before the coroutine starts, so edits made after publish() is
        // called are not sent.
        val s = _uiState.value
        // Only title and company are required; blank means empty or whitespace only, and the other
        // fields may be empty.
        if (s.title.isBlank() || s.company.isBlank()) {
            _uiState.update { it.copy(errorMessage = "Title and company required") }
            return
        }
        viewModelScope.launch {
            // Clearing errorMessage here hides any earlier validation or server error while the
            // request runs.
            _uiState.update { it.copy(isPublishing = true, errorMessage = null) }
            // Salary text accepts a comma as the decimal mark: "1500,5" becomes 1500.5, while
            // empty or non-numeric text becomes null.
            val req = CreateJobRequest(
                title = s.title,
                description = s.description,
                company = s.company,
                location = s.location,
                salaryMin = s.salaryMinText.replace(',', '.').toDoubleOrNull(),
                salaryMax = s.salaryMaxText.replace(',', '.').toDoubleOrNull(),
                currency = "TJS",
                category = s.category,
            )
            // Any result other than Success or Error only clears the publishing flag and shows no
            // message.
            when (val r = createJobUseCase(req)) {
                is AppResult.Success -> {
                    _uiState.update { it.copy(isPublishing = false) }
                    // The flag is cleared before the event is emitted, because emit may suspend
                    // until a collector receives it.
                    _events.emit(CreateJobEvent.Created)
                }
                is AppResult.Error ->
                    _uiState.update {
                        it.copy(
                            isPublishing = false,
                            errorMessage = errorFormatter.format(r.exception),
                        )
                    }
                else -> _uiState.update { it.copy(isPublishing = false) }
            }
        }
    }
}
