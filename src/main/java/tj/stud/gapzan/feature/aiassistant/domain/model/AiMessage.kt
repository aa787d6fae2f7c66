/*
 * One chat entry, with its sender role, text and creation timestamp.
 */
package tj.stud.gapzan.feature.aiassistant.domain.model

data class AiMessage(
    val id: String,
    val role: AiMessageRole,
    val content: String,
    val createdAt: Long,
)
