/*
 * Drives the screen for watching one live stream: it reads the stream id from saved state, loads
 * the stream once, and joins it over WebRTC as a viewer only if the stream is live and the current
 * user is not banned. Coroutines in viewModelScope copy engine flows (video track, connection
 * state, kicks), comments and stream updates into one immutable UI state. One-off outcomes such as
 * a kick or the stream ending go out through a separate event flow. The viewer count is raised on
 * joining and lowered through one guarded path shared by leave and a failed connection.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import androidx.lifecycle.SavedStateHandle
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
import org.webrtc.EglBase
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.reels.data.webrtc.LiveStreamWebRtcEngine
import tj.stud.gapzan.feature.reels.domain.model.LiveStream
import tj.stud.gapzan.feature.reels.domain.repository.LiveStreamsRepository

@HiltViewModel
class LiveWatchViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    savedStateHandle: SavedStateHandle,
    private val repository: LiveStreamsRepository,
    private val webRtcEngine: LiveStreamWebRtcEngine,
) : ViewModel() {

    /**
     * checkNotNull throws IllegalStateException during construction if the saved state has no
     * "streamId", so every later repository call gets a non-null id.
     */
    private val streamId: String = checkNotNull(savedStateHandle["streamId"])

    /**
     * Becomes true only when incrementViewerCount returns Success; releaseViewerCount reads and
     * clears it, so each successful rise is undone at most once.
     */
    private var viewerCounted = false

    private val _uiState = MutableStateFlow(LiveWatchUiState())
    val uiState: StateFlow<LiveWatchUiState> = _uiState.asStateFlow()

    /**
     * The one-slot buffer lets a single event wait for a slow collector before emit suspends.
     */
    private val _events = MutableSharedFlow<LiveWatchEvent>(extraBufferCapacity = 1)
    val events: SharedFlow<LiveWatchEvent> = _events.asSharedFlow()

    init {
        // prepare runs synchronously before loadStream launches, so the engine is set up before
        // startViewer can be reached.
        webRtcEngine.prepare()
        loadStream()
        observeStreamUpdates()
        
        viewModelScope.launch {
            webRtcEngine.remoteVideoTrack.collect { track ->
                _uiState.update { it.copy(remoteVideoTrack = track) }
            }
        }
        viewModelScope.launch {
            webRtcEngine.connectionState.collect { state ->
                _uiState.update { it.copy(connectionState = state) }
            }
        }
        viewModelScope.launch {
            // Each kick updates both the lasting wasKicked state and the one-off Kicked event.
            webRtcEngine.wasKicked.collect {
                _uiState.update { it.copy(wasKicked = true) }
                _events.emit(LiveWatchEvent.Kicked)
            }
        }
        viewModelScope.launch {
            repository.observeComments(streamId).collect { comments ->
                _uiState.update { it.copy(comments = comments) }
            }
        }
    }

    fun onCommentDraftChange(value: String) {
        _uiState.update { it.copy(commentDraft = value) }
    }

    fun sendComment() {
        val text = _uiState.value.commentDraft.trim()
        // The check uses the trimmed text, so a draft of "  " becomes "" and is ignored;
        // isSendingComment keeps a second send from starting while one is in flight.
        if (text.isBlank() || _uiState.value.isSendingComment) return
        viewModelScope.launch {
            _uiState.update { it.copy(isSendingComment = true) }
            // On success the draft is cleared; on error the draft is kept and the formatted
            // message is set; Loading leaves the state unchanged.
            when (val result = repository.sendComment(streamId, text)) {
                is AppResult.Success -> _uiState.update { it.copy(commentDraft = "", isSendingComment = false) }
                is AppResult.Error -> _uiState.update {
                    it.copy(
                        isSendingComment = false,
                        error = errorFormatter.format(result.exception),
                    )
                }
                AppResult.Loading -> Unit
            }
        }
    }

    private fun loadStream() {
        viewModelScope.launch {
            when (val result = repository.getStream(streamId)) {
                is AppResult.Success -> {
                    val stream = result.data
                    _uiState.update {
                        it.copy(
                            stream = stream,
                            isLoading = false,
                        )
                    }
                    // A stream that is not live is shown but never joined.
                    if (stream.isLive) {
                        connectAsViewer(stream)
                    }
                }
                is AppResult.Error -> _uiState.update {
                    it.copy(isLoading = false, error = errorFormatter.format(result.exception))
                }
                AppResult.Loading -> Unit
            }
        }
    }

    private fun observeStreamUpdates() {
        // With no current user id, no stream updates are observed, so ending and ban detection
        // depend on a signed-in user.
        val currentUid = repository.getCurrentUserId() ?: return
        viewModelScope.launch {
            repository.observeStream(streamId).collect { stream ->
                _uiState.update { it.copy(stream = stream) }
                if (!stream.isLive) {
                    webRtcEngine.stop()
                    _events.emit(LiveWatchEvent.StreamEnded)
                    // Ends handling of this emission only; the collection keeps running for later
                    // updates.
                    return@collect
                }
                // A ban that arrives while watching stops playback and raises the same kicked
                // state and event as the engine's wasKicked flow.
                if (currentUid in stream.bannedViewerIds) {
                    webRtcEngine.stop()
                    _uiState.update { it.copy(wasKicked = true) }
                    _events.emit(LiveWatchEvent.Kicked)
                }
            }
        }
    }

    private fun connectAsViewer(stream: LiveStream) {
        val uid = repository.getCurrentUserId() ?: return
        if (uid in stream.bannedViewerIds) {
            _uiState.update { it.copy(isLoading = false, error = "Access denied") }
            return
        }
        // Skips the call if a connect is already underway.
        if (_uiState.value.isConnecting) return
        
        viewModelScope.launch {
            _uiState.update { it.copy(isConnecting = true, error = null) }
            // Catches anything thrown by incrementViewerCount or startViewer, and
            // releaseViewerCount then undoes the count only if it was raised.
            runCatching {
                // The viewer count is raised before connecting. If that call throws, startViewer
                // never runs and the error is shown. A failed connection lowers it again.
                viewerCounted = repository.incrementViewerCount(streamId) is AppResult.Success
                webRtcEngine.startViewer(streamId, uid)
            }.onFailure { error ->
                releaseViewerCount()
                _uiState.update {
                    it.copy(error = errorFormatter.format(error, "Connection failed"))
                }
            }
            // Runs after both success and failure, so isConnecting never stays true.
            _uiState.update { it.copy(isConnecting = false) }
        }
    }

    fun leave() {
        webRtcEngine.stop()
        releaseViewerCount()
    }

    /** Lowers the viewer count once, whether leave() runs once or twice. */
    private fun releaseViewerCount() {
        if (!viewerCounted) return
        viewerCounted = false
        viewModelScope.launch { repository.decrementViewerCount(streamId) }
    }

    /**
     * Passes the engine's EGL context through unchanged; the return type allows null.
     */
    fun eglContext(): EglBase.Context? = webRtcEngine.eglContext()

    override fun onCleared() {
        // Stops the engine when the ViewModel is discarded, even if leave was never called.
        webRtcEngine.stop()
        super.onCleared()
    }
}
