/*
 * Gives code that Hilt does not inject access to the WebRtcIceServerProvider held by the singleton
 * component.
 */
package tj.stud.gapzan.core.data.di

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import tj.stud.gapzan.core.data.webrtc.WebRtcIceServerProvider

/**
 * Entry point DI для получения [WebRtcIceServerProvider].
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface IceServerEntryPoint {
    /**
     * Returns that component's binding, so WebRtcIceServerProvider must be injectable there.
     */
    fun iceServerProvider(): WebRtcIceServerProvider
}
