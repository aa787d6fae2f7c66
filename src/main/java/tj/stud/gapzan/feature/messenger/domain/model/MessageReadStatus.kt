package tj.stud.gapzan.feature.messenger.domain.model

/**
 * SENDING while only the local copy exists, SENT once stored, READ once every other participant
 * has read it.
 */
enum class MessageReadStatus {
    SENDING,
    SENT,
    READ,
}
