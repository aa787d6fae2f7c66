/*
 * Selects which reply style the assistant produces for a message.
 */
package tj.stud.gapzan.feature.aiassistant.domain.model

enum class AiPromptMode {
    GENERAL,
    TRANSLATE,
    POST_IDEA,
    SEARCH_TIPS,
}
