/*
 * Holds the route string under which the assistant chat destination is registered.
 */
package tj.stud.gapzan.feature.aiassistant.presentation.navigation

object AiAssistantRoutes {
    const val CHAT = "ai/chat"
}
