/*
 * Gathers create-page form input into one state flow and runs creation as an optional photo upload
 * followed by a create call. Each input handler copies the state with one field changed. create
 * marks the form busy, uploads the picked photo if there is one, then sends the current fields
 * with the resulting photo URL. On success it clears the busy flag and emits Created. On an error
 * it stores a formatted message and also clears the flag.
 */
package tj.stud.gapzan.feature.pages.presentation.viewmodel

import android.net.Uri

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.pages.domain.model.CreatePageRequest
import tj.stud.gapzan.feature.pages.domain.usecase.CreatePageUseCase
import tj.stud.gapzan.feature.pages.domain.usecase.UploadPagePhotoUseCase

@HiltViewModel
class CreatePageViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    private val createPageUseCase: CreatePageUseCase,
    private val uploadPagePhotoUseCase: UploadPagePhotoUseCase
) : ViewModel() {

    private val _uiState = MutableStateFlow(CreatePageUiState())
    val uiState: StateFlow<CreatePageUiState> = _uiState.asStateFlow()

    /**
     * Has no replay, so Created reaches only collectors that are active when it is emitted, and
     * emit suspends until they receive it.
     */
    private val _events = MutableSharedFlow<CreatePageEvent>()
    val events: SharedFlow<CreatePageEvent> = _events.asSharedFlow()

    fun onNameChange(name: String) {
        _uiState.update { it.copy(name = name) }
    }

    fun onDescriptionChange(description: String) {
        _uiState.update { it.copy(description = description) }
    }

    fun onCategoryChange(category: String) {
        _uiState.update { it.copy(category = category) }
    }

    fun onPhotoPicked(uri: Uri) {
        _uiState.update { it.copy(photoUri = uri) }
    }

    fun create() {
        viewModelScope.launch {
            _uiState.update { it.copy(isUploading = true) }
            var photoUrl: String? = null
            // The upload runs only when a photo was picked; without one, photoUrl stays null and
            // the request is sent without a photo.
            _uiState.value.photoUri?.let { uri ->
                when (val up = uploadPagePhotoUseCase(uri)) {
                    is AppResult.Success -> photoUrl = up.data
                    is AppResult.Error -> {
                        _uiState.update {
                            it.copy(isUploading = false, errorMessage = errorFormatter.format(up.exception))
                        }
                        // An upload failure stops here, before any page is created.
                        return@launch
                    }
                    else -> return@launch
                }
            }
            // Fields are read after the upload finishes, so edits made while it ran are included.
            val request = CreatePageRequest(
                name = _uiState.value.name,
                description = _uiState.value.description,
                category = _uiState.value.category,
                photoUrl = photoUrl
            )
            when (val r = createPageUseCase(request)) {
                is AppResult.Success -> {
                    _uiState.update { it.copy(isUploading = false) }
                    // The busy flag is cleared before the event, so the screen is idle when
                    // Created arrives.
                    _events.emit(CreatePageEvent.Created)
                }
                is AppResult.Error -> {
                    _uiState.update {
                        it.copy(isUploading = false, errorMessage = errorFormatter.format(r.exception))
                    }
                }
                else -> _uiState.update { it.copy(isUploading = false) }
            }
        }
    }
}
