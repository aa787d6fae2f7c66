/*
 * Marks whether a chat message came from the user or the assistant.
 */
package tj.stud.gapzan.feature.aiassistant.domain.model

enum class AiMessageRole { USER, ASSISTANT }
