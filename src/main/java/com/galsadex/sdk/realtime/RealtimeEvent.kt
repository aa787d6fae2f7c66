/*
 * Defines a closed set of realtime event kinds, each a data class holding its payload, so events
 * compare by value.
 */
package com.galsadex.sdk.realtime

import com.galsadex.sdk.models.SdkFirestoreDocument
import com.galsadex.sdk.models.SdkPushNotification

/**
 * Because the class is sealed, a when over these events can cover every subclass without an else
 * branch.
 */
sealed class RealtimeEvent {
    data class Connected(val ok: Boolean) : RealtimeEvent()
    data class Message(val raw: String) : RealtimeEvent()
    data class Error(val message: String) : RealtimeEvent()
    data class Push(val notification: SdkPushNotification) : RealtimeEvent()
    data class InterestsChange(
        val path: String,
        val kind: String,
        val slug: String?
    ) : RealtimeEvent()

    data class FirestoreChange(
        val type: String,
        val path: String,
        val document: SdkFirestoreDocument?
    ) : RealtimeEvent()
}
