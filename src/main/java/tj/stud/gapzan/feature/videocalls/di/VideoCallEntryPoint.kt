/*
 * Exposes video call objects from the singleton Hilt component, so code that Hilt does not inject
 * can still fetch the session coordinator, the end-call use case and the WebRTC engine.
 */
package tj.stud.gapzan.feature.videocalls.di

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import tj.stud.gapzan.feature.videocalls.data.webrtc.WebRtcVideoCallEngine
import tj.stud.gapzan.feature.videocalls.domain.usecase.EndVideoCallUseCase
import tj.stud.gapzan.feature.videocalls.presentation.VideoCallSessionCoordinator

@EntryPoint
@InstallIn(SingletonComponent::class)
interface VideoCallEntryPoint {
    fun videoCallSessionCoordinator(): VideoCallSessionCoordinator
    fun endVideoCallUseCase(): EndVideoCallUseCase
    fun webRtcVideoCallEngine(): WebRtcVideoCallEngine
}
