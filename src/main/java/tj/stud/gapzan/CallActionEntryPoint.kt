/*
 * Declares accessor methods that return the audio-call and video-call repositories.
 */
package tj.stud.gapzan

import tj.stud.gapzan.feature.audiocalls.domain.repository.AudioCallsRepository
import tj.stud.gapzan.feature.videocalls.domain.repository.VideoCallsRepository

interface CallActionEntryPoint {
    fun audioCallsRepository(): AudioCallsRepository
    fun videoCallsRepository(): VideoCallsRepository
}
