package tj.stud.gapzan.feature.messenger.domain.model

/**
 * Stored by name in the message document's type field.
 */
enum class MessageType {
    TEXT,
    IMAGE,
    VIDEO,
    VOICE,
    DOCUMENT,
}
