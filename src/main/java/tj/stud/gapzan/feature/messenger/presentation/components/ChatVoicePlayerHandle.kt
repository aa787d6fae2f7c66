/*
 * Holds one snapshot of voice playback state, plus callbacks that toggle or stop playback.
 */
package tj.stud.gapzan.feature.messenger.presentation.components

import tj.stud.gapzan.feature.messenger.domain.model.Message

internal class ChatVoicePlayerHandle(
    val playingMessageId: String?,
    val playbackProgress: Float,
    val toggle: (Message) -> Unit,
    val stop: () -> Unit,
)
