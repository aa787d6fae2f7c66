/*
 * Holds the create-group form and runs its submission. Field setters copy values into one state
 * flow, and create() uploads the picked photo if there is one, then sends a request built from the
 * current state. A failed upload stops the run before any request is made. Success clears the busy
 * flag and emits Created; failures clear it and set a formatted message.
 */
package tj.stud.gapzan.feature.groups.presentation.viewmodel

import android.net.Uri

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
import tj.stud.gapzan.feature.groups.domain.model.CreateGroupRequest
import tj.stud.gapzan.feature.groups.domain.model.GroupPrivacy
import tj.stud.gapzan.feature.groups.domain.usecase.CreateGroupUseCase
import tj.stud.gapzan.feature.groups.domain.usecase.UploadGroupPhotoUseCase

@HiltViewModel
class CreateGroupViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    private val createGroupUseCase: CreateGroupUseCase,
    private val uploadGroupPhotoUseCase: UploadGroupPhotoUseCase
) : ViewModel() {

    /**
     * The screen reads this single state; every change goes through update, which applies each
     * copy atomically.
     */
    private val _uiState = MutableStateFlow(CreateGroupUiState())
    val uiState: StateFlow<CreateGroupUiState> = _uiState.asStateFlow()

    /**
     * Has no replay or buffer, so only collectors active at emit time receive an event.
     */
    private val _events = MutableSharedFlow<CreateGroupEvent>()
    val events: SharedFlow<CreateGroupEvent> = _events.asSharedFlow()

    fun onNameChange(v: String) = _uiState.update { it.copy(name = v) }
    fun onDescriptionChange(v: String) = _uiState.update { it.copy(description = v) }
    fun onPrivateChange(v: Boolean) = _uiState.update { it.copy(isPrivate = v) }
    fun onPhotoPicked(uri: Uri) = _uiState.update { it.copy(photoUri = uri) }

    fun create() {
        // Ignores repeat taps once a running submission has set isUploading.
        if (_uiState.value.isUploading) return
        viewModelScope.launch {
            try {
                _uiState.update { it.copy(isUploading = true, errorMessage = null) }
                var photoUrl: String? = null
                // The photo is optional: with no Uri, photoUrl stays null and the request is sent
                // without one.
                _uiState.value.photoUri?.let { uri ->
                    when (val uploadResult = uploadGroupPhotoUseCase(uri)) {
                        is AppResult.Success -> photoUrl = uploadResult.data
                        is AppResult.Error -> {
                            _uiState.update {
                                it.copy(
                                    isUploading = false,
                                    errorMessage = errorFormatter.format(uploadResult.exception)
                                )
                            }
                            // Returns from the whole coroutine, so no group is created when the
                            // photo upload fails.
                            return@launch
                        }
                        else -> {
                            // Any other result variant ends the attempt silently, clearing the
                            // flag without a message.
                            _uiState.update { it.copy(isUploading = false) }
                            return@launch
                        }
                    }
                }

                // Fields are read from the state at this point. A true isPrivate maps to PRIVATE
                // and false maps to PUBLIC.
                when (
                    val result = createGroupUseCase(
                        CreateGroupRequest(
                            name = _uiState.value.name,
                            description = _uiState.value.description,
                            privacy = if (_uiState.value.isPrivate) GroupPrivacy.PRIVATE else GroupPrivacy.PUBLIC,
                            photoUrl = photoUrl
                        )
                    )
                ) {
                    is AppResult.Success -> {
                        _uiState.update { it.copy(isUploading = false) }
                        // The flag is already cleared, so the form is not busy while emit waits
                        // for collectors.
                        _events.emit(CreateGroupEvent.Created)
                    }
                    is AppResult.Error -> _uiState.update {
                        it.copy(isUploading = false, errorMessage = errorFormatter.format(result.exception))
                    }
                    else -> _uiState.update { it.copy(isUploading = false) }
                }
            } catch (e: Throwable) {
                // Any failure during upload or creation ends the upload state with a readable message
                _uiState.update {
                    // Unlike the result branches, a thrown error always gets a message, falling
                    // back to fixed text when the formatter returns null.
                    it.copy(
                        isUploading = false,
                        errorMessage = errorFormatter.format(e) ?: "Failed to create group"
                    )
                }
            }
        }
    }
}
