/*
 * String keys for intent extras, broadcast actions and notification channel ids; the sender of an
 * intent and its receiver must use the same constant.
 */
package tj.stud.gapzan.feature.notification.push

object GapZanPushExtras {
    const val EXTRA_CONVERSATION_ID = "gapzan_conversation_id"
    const val EXTRA_CALL_ID = "gapzan_call_id"
    const val EXTRA_PUSH_TYPE = "gapzan_push_type"
    const val EXTRA_MEDIA_TYPE = "gapzan_media_type"
    const val EXTRA_AUTO_ACCEPT = "gapzan_auto_accept"
    const val ACTION_DECLINE_CALL = "tj.stud.gapzan.action.DECLINE_CALL"
    const val ACTION_ANSWER_CALL = "tj.stud.gapzan.action.ANSWER_CALL"
    const val CHANNEL_CALLS = "gapzan_calls"
    const val CHANNEL_MESSAGES = "gapzan_push"
}
