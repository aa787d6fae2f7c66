/*
 * Backs a profile-editing screen. It loads the current profile once at creation and mirrors every
 * form field in one immutable EditProfileUiState held in a StateFlow. Field handlers only copy
 * text into that state, and nothing is sent until save, or the avatar or cover picks, run as
 * coroutines in viewModelScope. Image changes keep a fixed order: resolve the user id, upload to
 * storage, moderate the returned URL, then apply it only if moderation neither rejected nor
 * failed. Save sends interests first, then the full profile, and reports success through the
 * events flow, while the education and work fields carry unedited entry fields from load to save.
 */
package tj.stud.gapzan.feature.userprofile.presentation.viewmodel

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
import tj.stud.gapzan.core.data.moderation.ModerateUploadedContentUseCase
import tj.stud.gapzan.core.domain.moderation.ContentModerationInput
import tj.stud.gapzan.core.domain.moderation.ContentModerationType
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.userprofile.domain.model.Education
import tj.stud.gapzan.feature.userprofile.domain.model.UpdateProfileRequest
import tj.stud.gapzan.feature.userprofile.domain.model.WorkExperience
import tj.stud.gapzan.feature.userprofile.domain.repository.ProfileRepository
import tj.stud.gapzan.feature.userprofile.domain.usecase.GetCurrentProfileUseCase
import tj.stud.gapzan.feature.userprofile.domain.usecase.UpdateMyInterestsUseCase
import tj.stud.gapzan.feature.userprofile.domain.usecase.UpdateProfileUseCase
import tj.stud.gapzan.feature.userprofile.domain.usecase.UploadProfileImageUseCase

/**
 * Every state change goes through _uiState.update, which applies its copy atomically, so the UI
 * handlers and the coroutines below each change only the fields they name.
 */
@HiltViewModel
class EditProfileViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    private val getCurrentProfileUseCase: GetCurrentProfileUseCase,
    private val updateProfileUseCase: UpdateProfileUseCase,
    private val updateMyInterestsUseCase: UpdateMyInterestsUseCase,
    private val uploadProfileImageUseCase: UploadProfileImageUseCase,
    private val profileRepository: ProfileRepository,
    private val moderateContent: ModerateUploadedContentUseCase
) : ViewModel() {
    /**
     * Starts from the EditProfileUiState defaults. Each result branch of the init fetch clears
     * isLoading, whether the profile arrived, failed or came back as another result.
     */
    private val _uiState = MutableStateFlow(EditProfileUiState())
    val uiState: StateFlow<EditProfileUiState> = _uiState.asStateFlow()
    /**
     * Built with no replay and no buffer. If nothing is collecting, the Saved event from save is
     * dropped. If a collector is present, emit suspends until that collector takes the event.
     */
    private val _events = MutableSharedFlow<EditProfileEvent>()
    val events: SharedFlow<EditProfileEvent> = _events.asSharedFlow()
    /**
     * Holds the first loaded education entry, or a placeholder with empty text, year 2020 and a
     * null last field. Save therefore always has an entry to copy the form text into.
     */
    private var education = Education("", "", 2020, null)
    private var work = WorkExperience("", "", 2020, null)

    /**
     * Runs once per ViewModel instance. Only the first education and work entries feed the form,
     * and any later entries in the loaded profile are not kept by this class.
     */
    init {
        viewModelScope.launch {
            when (val r = getCurrentProfileUseCase()) {
                is AppResult.Success -> {
                    val p = r.data
                    education = p.education.firstOrNull() ?: Education("", "", 2020, null)
                    work = p.work.firstOrNull() ?: WorkExperience("", "", 2020, null)
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            displayName = p.displayName,
                            bio = p.bio,
                            institution = education.institution,
                            degree = education.degree,
                            company = work.company,
                            jobTitle = work.title,
                            achievements = p.achievements,
                            avatarUrl = p.avatarUrl,
                            coverUrl = p.coverUrl,
                            selectedInterests = p.interests.toSet(),
                            customInterests = p.customInterests,
                            city = p.city,
                            country = p.country
                        )
                    }
                }

                is AppResult.Error -> _uiState.update { it.copy(isLoading = false, errorMessage = errorFormatter.format(r.exception)) }
                else -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    /**
     * Each handler replaces one field and makes no check or network call. The values are read only
     * when save or the add methods run.
     */
    fun onDisplayNameChange(v: String) = _uiState.update { it.copy(displayName = v) }
    fun onBioChange(v: String) = _uiState.update { it.copy(bio = v) }
    fun onInstitutionChange(v: String) = _uiState.update { it.copy(institution = v) }
    fun onDegreeChange(v: String) = _uiState.update { it.copy(degree = v) }
    fun onCompanyChange(v: String) = _uiState.update { it.copy(company = v) }
    fun onJobTitleChange(v: String) = _uiState.update { it.copy(jobTitle = v) }
    fun onAchievementInputChange(v: String) = _uiState.update { it.copy(achievementInput = v) }
    fun onCityChange(v: String) = _uiState.update { it.copy(city = v) }
    fun onCountryChange(v: String) = _uiState.update { it.copy(country = v) }
    fun onCustomInterestInputChange(v: String) = _uiState.update { it.copy(customInterestInput = v) }

    /**
     * Example: with {"music"} selected, toggleInterest("music") gives {} and toggleInterest("art")
     * gives {"music", "art"}. The copy leaves the set in the previous state untouched, so the new
     * state compares unequal and is emitted.
     */
    fun toggleInterest(slug: String) {
        _uiState.update {
            val updated = it.selectedInterests.toMutableSet()
            if (updated.contains(slug)) updated.remove(slug) else updated.add(slug)
            it.copy(selectedInterests = updated)
        }
    }

    /**
     * The input is trimmed before both checks, so "  chess " is stored as "chess". Blank input, or
     * a duplicate of an existing custom interest, leaves both the list and the input text
     * unchanged.
     */
    fun addCustomInterest() {
        val txt = _uiState.value.customInterestInput.trim()
        if (txt.isNotEmpty() && !_uiState.value.customInterests.contains(txt)) {
            _uiState.update { it.copy(customInterests = it.customInterests + txt, customInterestInput = "") }
        }
    }

    /**
     * Removes the first element equal to interest. A value not in the list leaves the list as it
     * was.
     */
    fun removeCustomInterest(interest: String) {
        _uiState.update { it.copy(customInterests = it.customInterests - interest) }
    }

    /**
     * Unlike custom interests, duplicates are allowed: adding "Winner" twice stores it twice.
     * Blank input is ignored and keeps the typed text.
     */
    fun addAchievement() {
        val s = _uiState.value.achievementInput.trim()
        if (s.isNotEmpty()) {
            _uiState.update { it.copy(achievements = it.achievements + s, achievementInput = "") }
        }
    }

    /**
     * With no current user id, the coroutine returns before any state change. The pick then has no
     * visible effect.
     */
    fun onAvatarPicked(uri: Uri) {
        viewModelScope.launch {
            val uid = profileRepository.getCurrentUserId() ?: return@launch
            // Clears any earlier error and shows a fixed progress message while isBusy is true.
            // Each later exit in this coroutine resets isBusy to false and replaces or clears that
            // message.
            _uiState.update { it.copy(isBusy = true, errorMessage = null, userMessage = "Проверяется...") }

            val uploadResult = profileRepository.uploadAvatarToStorage(uri)
            // Any result other than Success stops here. Only Error carries an exception to format;
            // other results just clear the progress message.
            if (uploadResult !is AppResult.Success) {
                if (uploadResult is AppResult.Error) _uiState.update { it.copy(isBusy = false, errorMessage = errorFormatter.format(uploadResult.exception), userMessage = null) }
                else _uiState.update { it.copy(isBusy = false, userMessage = null) }
                return@launch
            }
            // url is the value returned by the upload. The same value goes to moderation, to
            // applyAvatarUrl and into avatarUrl.
            val url = uploadResult.data

            // runCatching turns any exception thrown by moderation into a formatted error. The
            // avatar URL is then not applied to the profile.
            val modLegacy = runCatching {
                moderateContent(ContentModerationInput(ContentModerationType.AVATAR, uid, url))
            }.getOrElse { error ->
                _uiState.update { it.copy(isBusy = false, errorMessage = errorFormatter.format(error), userMessage = null) }
                return@launch
            }

            // Approved and PendingReview both apply the URL, differing only in moderationApproved.
            // Rejected and Failed stop before applying it and show the moderation message as the
            // error.
            val saveResult = when (modLegacy) {
                is ModerateUploadedContentUseCase.Result.Approved -> profileRepository.applyAvatarUrl(url, moderationApproved = true)
                is ModerateUploadedContentUseCase.Result.Rejected, is ModerateUploadedContentUseCase.Result.Failed -> {
                    _uiState.update { it.copy(isBusy = false, errorMessage = modLegacy.userMessage, userMessage = null) }
                    return@launch
                }
                is ModerateUploadedContentUseCase.Result.PendingReview -> profileRepository.applyAvatarUrl(url, moderationApproved = false)
            }

            // avatarUrl changes only after applyAvatarUrl succeeds, so a failed apply leaves the
            // previous image in the form. On success, the moderation result's userMessage replaces
            // the progress text.
            if (saveResult is AppResult.Success) {
                _uiState.update { it.copy(isBusy = false, avatarUrl = url, userMessage = modLegacy.userMessage) }
            } else if (saveResult is AppResult.Error) {
                _uiState.update { it.copy(isBusy = false, errorMessage = errorFormatter.format(saveResult.exception), userMessage = null) }
            } else _uiState.update { it.copy(isBusy = false, userMessage = null) }
        }
    }

    /**
     * Follows the same sequence as onAvatarPicked. It differs only in the COVER moderation type,
     * the cover storage and apply calls, and the coverUrl field.
     */
    fun onCoverPicked(uri: Uri) {
        viewModelScope.launch {
            val uid = profileRepository.getCurrentUserId() ?: return@launch
            _uiState.update { it.copy(isBusy = true, errorMessage = null, userMessage = "Проверяется...") }

            val uploadResult = profileRepository.uploadCoverToStorage(uri)
            if (uploadResult !is AppResult.Success) {
                if (uploadResult is AppResult.Error) _uiState.update { it.copy(isBusy = false, errorMessage = errorFormatter.format(uploadResult.exception), userMessage = null) }
                else _uiState.update { it.copy(isBusy = false, userMessage = null) }
                return@launch
            }
            val url = uploadResult.data

            val modLegacy = runCatching {
                moderateContent(ContentModerationInput(ContentModerationType.COVER, uid, url))
            }.getOrElse { error ->
                _uiState.update { it.copy(isBusy = false, errorMessage = errorFormatter.format(error), userMessage = null) }
                return@launch
            }

            // As for the avatar, Approved applies the URL with moderationApproved true and
            // PendingReview with false. Rejected and Failed end with moderation's message as the
            // error.
            val saveResult = when (modLegacy) {
                is ModerateUploadedContentUseCase.Result.Approved -> profileRepository.applyCoverUrl(url, moderationApproved = true)
                is ModerateUploadedContentUseCase.Result.Rejected, is ModerateUploadedContentUseCase.Result.Failed -> {
                    _uiState.update { it.copy(isBusy = false, errorMessage = modLegacy.userMessage, userMessage = null) }
                    return@launch
                }
                is ModerateUploadedContentUseCase.Result.PendingReview -> profileRepository.applyCoverUrl(url, moderationApproved = false)
            }

            // coverUrl is set only once applyCoverUrl succeeds. Otherwise the form keeps the
            // previous cover.
            if (saveResult is AppResult.Success) {
                _uiState.update { it.copy(isBusy = false, coverUrl = url, userMessage = modLegacy.userMessage) }
            } else if (saveResult is AppResult.Error) {
                _uiState.update { it.copy(isBusy = false, errorMessage = errorFormatter.format(saveResult.exception), userMessage = null) }
            } else _uiState.update { it.copy(isBusy = false, userMessage = null) }
        }
    }

    /**
     * Reads one snapshot of the state, so edits made after save starts are not part of this
     * request.
     */
    fun save() {
        viewModelScope.launch {
            val s = _uiState.value
            // The entries are rebuilt from the form fields on every save. The year and last field
            // come from the loaded entries, or the placeholder defaults. Each request carries exactly
            // one education and one work entry.
            education = education.copy(institution = s.institution, degree = s.degree)
            work = work.copy(company = s.company, title = s.jobTitle)

            // education and work already hold the new text before any call is made. A failed
            // attempt therefore still carries that text into the next save.
            _uiState.update { it.copy(isBusy = true) }
            // interests become a list in the set's iteration order, which keeps the order in which
            // they were loaded or toggled on. customInterests keep the order in which they were
            // added.
            val request = UpdateProfileRequest(
                displayName = s.displayName, bio = s.bio, education = listOf(education), work = listOf(work),
                achievements = s.achievements, interests = s.selectedInterests.toList(), customInterests = s.customInterests,
                city = s.city, country = s.country
            )

            // The same request goes to both use cases, interests first. If interests fail, the
            // profile update is never attempted. If interests succeed and the profile update then
            // fails, nothing here undoes the interest update.
            val interestResult = updateMyInterestsUseCase(request)
            if (interestResult is AppResult.Error) {
                _uiState.update { it.copy(isBusy = false, errorMessage = errorFormatter.format(interestResult.exception)) }
                return@launch
            }

            // Only Success emits Saved. An Error shows formatted text and keeps the screen open,
            // and any other result only ends the busy state.
            when (val finalResult = updateProfileUseCase(request)) {
                is AppResult.Success -> {
                    _uiState.update { it.copy(isBusy = false) }
                    _events.emit(EditProfileEvent.Saved)
                }
                is AppResult.Error -> _uiState.update { it.copy(isBusy = false, errorMessage = errorFormatter.format(finalResult.exception)) }
                else -> _uiState.update { it.copy(isBusy = false) }
            }
        }
    }
}
