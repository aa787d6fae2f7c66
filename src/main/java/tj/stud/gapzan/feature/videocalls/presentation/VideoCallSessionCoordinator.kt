package tj.stud.gapzan.feature.videocalls.presentation

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import tj.stud.gapzan.feature.videocalls.domain.model.CallStatus
import tj.stud.gapzan.feature.videocalls.domain.repository.VideoCallsRepository

/**
 * Русский: координатор активной видеосессии на уровне приложения.
 * English: App-scoped coordinator for an active video call.
 */
@Singleton
class VideoCallSessionCoordinator @Inject constructor(
    private val repository: VideoCallsRepository
) {
    data class Session(val callId: String, val peerName: String)

    private val _session = MutableStateFlow<Session?>(null)
    val session: StateFlow<Session?> = _session.asStateFlow()

    private val _minimized = MutableStateFlow(false)
    val minimized: StateFlow<Boolean> = _minimized.asStateFlow()

    /** Текущая длительность разговора в секундах. */
    private val _durationSeconds = MutableStateFlow(0)
    val durationSeconds: StateFlow<Int> = _durationSeconds.asStateFlow()

    /** Обработчик входа в PiP, задаётся извне; возвращает, удалось ли войти. */
    var pipEnterHandler: (() -> Boolean)? = null

    /** Сигнал о завершении звонка удалённой стороной (передаётся callId). */
    private val _remoteEnded = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val remoteEnded: SharedFlow<String> = _remoteEnded.asSharedFlow()

    private var remoteEndHandled = false
    private var endingLocally = false
    private var monitorUnsubscribe: (() -> Unit)? = null

    fun startSession(callId: String, peerName: String) {
        // The same callId keeps the elapsed duration and the minimized state, so reopening a
        // running call does not reset its timer. A new callId starts at 0 and expanded.
        val sameCall = _session.value?.callId == callId
        val wasMinimized = _minimized.value
        _session.value = Session(callId, peerName)
        if (!sameCall) {
            _durationSeconds.value = 0
            _minimized.value = false
        } else if (!wasMinimized) {
            _minimized.value = false
        }

        // This also resets remoteEndHandled for the same call.
        startCallMonitoring(callId)
    }

    fun beginLocalEnd() { endingLocally = true }

    /** Сброс состояния и остановка мониторинга. */
    fun endSession() {
        // Stopping first means a late callback cannot signal after the reset.
        stopCallMonitoring()
        _session.value = null
        _minimized.value = false
        _durationSeconds.value = 0
        endingLocally = false
        remoteEndHandled = false
    }

    fun setMinimized(minimized: Boolean) {
        _minimized.value = minimized
    }

    fun updateDuration(seconds: Int) {
        _durationSeconds.value = seconds
    }

    fun hasActiveSession(): Boolean = _session.value != null

    /** Auto-enter PiP only when there is an active session that is not minimized. */
    fun shouldAutoEnterPip(): Boolean = hasActiveSession() && !_minimized.value

    /**
     * Returns false when no handler is set.
     */
    fun requestEnterPip(): Boolean = pipEnterHandler?.invoke() == true

    /**
     * Сообщает о завершении звонка удалённой стороной.
     * remoteEnded эмитится только если сессии нет или её callId совпадает с переданным.
     * Если endingLocally=true или remoteEndHandled=true — игнорируем.
     */
    fun signalRemoteEnded(callId: String) {
        if (remoteEndHandled || endingLocally) return
        // Игнорируем, если активна сессия другого звонка
        if (_session.value?.callId != null && _session.value?.callId != callId) return
        // Set before emitting, so each monitoring run emits at most once. It is reset by
        // startCallMonitoring and endSession.
        remoteEndHandled = true
        // With replay 0 and no collector, the value is dropped.
        _remoteEnded.tryEmit(callId)
    }

    fun startCallMonitoring(callId: String) {
        stopCallMonitoring()
        remoteEndHandled = false
        // Первый снэпшот пропускается, если статус звонка ещё не terminal.
        var skipInitialSnapshot = true
        // The first snapshot only counts if the call is already ENDED, REJECTED or MISSED. A call
        // that ended before subscribing is still reported, while a live first status is ignored.
        monitorUnsubscribe = repository.observeCall(callId) { session ->
            if (skipInitialSnapshot) {
                skipInitialSnapshot = false
                val terminal = session.status in setOf(CallStatus.ENDED, CallStatus.REJECTED, CallStatus.MISSED)
                if (!terminal) return@observeCall
            }
            // After beginLocalEnd, terminal statuses caused by our own hang-up are not reported as
            // a remote end.
            if (endingLocally) return@observeCall
            val terminal = session.status in setOf(CallStatus.ENDED, CallStatus.REJECTED, CallStatus.MISSED)
            if (terminal) signalRemoteEnded(callId)
        }
    }

    fun stopCallMonitoring() {
        monitorUnsubscribe?.invoke()
        monitorUnsubscribe = null
    }
}
