/*
 * Exposes the auth state as a StateFlow and launches post-login and push/realtime startup work in
 * viewModelScope, so that work is cancelled when the ViewModel is cleared. After authentication,
 * the current user is refreshed first, then the security session and FCM token registrations are
 * started. Startup attempts the realtime connection before starting push. Incoming-call requests
 * are handed straight to the push manager or the presentation tracker.
 */
package tj.stud.gapzan.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import tj.stud.gapzan.core.data.calls.IncomingCallPresentationTracker
import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService
import tj.stud.gapzan.feature.authentication.domain.model.AuthState
import tj.stud.gapzan.feature.authentication.domain.usecase.ObserveAuthStateUseCase
import tj.stud.gapzan.feature.authentication.domain.usecase.RefreshCurrentUserUseCase
import tj.stud.gapzan.feature.notification.domain.usecase.RegisterFcmTokenUseCase
import tj.stud.gapzan.feature.notification.push.GapZanPushManager
import tj.stud.gapzan.feature.security.domain.usecase.RegisterCurrentSessionUseCase

@HiltViewModel
class MainViewModel @Inject constructor(
    observeAuthStateUseCase: ObserveAuthStateUseCase,
    private val refreshCurrentUserUseCase: RefreshCurrentUserUseCase,
    private val registerCurrentSessionUseCase: RegisterCurrentSessionUseCase,
    private val registerFcmTokenUseCase: RegisterFcmTokenUseCase,
    private val realtimeService: GapZanRealtimeService,
    private val pushManager: GapZanPushManager,
    private val incomingCallPresentationTracker: IncomingCallPresentationTracker
) : ViewModel() {
    /**
     * Upstream stays active 5 s after the last collector leaves, so a brief unsubscribe such as a
     * configuration change reuses it; collectors see Loading until the first emission.
     */
    val authState: StateFlow<AuthState> = observeAuthStateUseCase()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = AuthState.Loading
        )

    fun onAuthCompleted() {
        viewModelScope.launch {
            // The registrations start only after this returns; each then runs in its own
            // coroutine, so the session and token registrations don't wait on each other.
            refreshCurrentUserUseCase()
            registerSecuritySession()
            registerFcmToken()
        }
    }

    fun startPushAndRealtime() {
        viewModelScope.launch {
            // A failed realtime connection must not keep push from starting
            runCatching { realtimeService.ensureConnected() }
            // Runs after ensureConnected returns or throws, since runCatching discards its
            // outcome.
            pushManager.start()
        }
    }

    fun presentIncomingCall(callId: String, mediaType: String) {
        // Delegates directly without a coroutine, so it runs on the caller's thread.
        pushManager.showIncomingCall(callId, mediaType)
    }

    fun markIncomingCallPresented(callId: String) {
        incomingCallPresentationTracker.markPresented(callId)
    }

    fun registerSecuritySession() {
        // Fire-and-forget: returns at once while the use case runs in a new coroutine.
        viewModelScope.launch {
            registerCurrentSessionUseCase()
        }
    }

    fun registerFcmToken() {
        viewModelScope.launch {
            registerFcmTokenUseCase()
        }
    }
}
