/*
 * Produces canned assistant replies without any network call. reply trims the input, returns a
 * per-mode greeting when nothing is left, and otherwise sends the text to one template builder
 * chosen by prompt mode. Only GENERAL inspects what the text says, using keyword matching; the
 * other modes paste the text into fixed templates. The class holds no state, so the single
 * injected instance can be shared freely.
 */
package tj.stud.gapzan.feature.aiassistant.domain.engine

import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.feature.aiassistant.domain.model.AiPromptMode

/**
 * Rule-based offline replies.
 */
@Singleton
class LocalAiEngine @Inject constructor() {

    /**
     * Whitespace-only input counts as empty: "   " trims to "" and returns the mode's welcome text
     * instead of echoing blanks.
     */
    fun reply(userText: String, mode: AiPromptMode): String {
        val q = userText.trim()
        if (q.isEmpty()) {
            return welcome(mode)
        }
        // The when covers every AiPromptMode value, so adding a mode fails to compile until a
        // branch is added here and in welcome.
        return when (mode) {
            AiPromptMode.TRANSLATE -> translateStub(q)
            AiPromptMode.POST_IDEA -> postIdea(q)
            AiPromptMode.SEARCH_TIPS -> searchTips(q)
            AiPromptMode.GENERAL -> general(q)
        }
    }

    private fun welcome(mode: AiPromptMode): String = when (mode) {
        AiPromptMode.GENERAL ->
            "Hi! I'm GapZan AI (offline mode). Ask about posts, messenger, marketplace, or campus."
        AiPromptMode.TRANSLATE ->
            "Send text to translate. Full on-server translation will plug in here."
        AiPromptMode.POST_IDEA ->
            "Tell me the topic — I'll suggest a post outline."
        AiPromptMode.SEARCH_TIPS ->
            "Ask how to find people, groups, jobs, or events in GapZan."
    }

    private fun translateStub(text: String): String =
        "[Offline translate preview]\n\nOriginal: $text\n\n" +
            "Connect a self-hosted AI service for real translation."

    /**
     * trimIndent runs after the topic is interpolated. A multi-line topic with unindented lines
     * lowers the common indent to zero, so the template's own indentation would then stay in the
     * output.
     */
    private fun postIdea(topic: String): String = """
        Post ideas for "$topic":
        1. Short story or personal experience
        2. Poll: ask the community
        3. Photo carousel with 3 tips
        4. Link to a Reel or Story
        
        Tip: publish from Home → create post.
    """.trimIndent()

    private fun searchTips(query: String): String = """
        To find "$query" in GapZan:
        • Search tab → people by name
        • Groups / Pages / Marketplace / Jobs / Events buttons
        • Messages → start a chat from a profile
        
        Indexes in Firestore may be required on first query.
    """.trimIndent()

    private fun general(text: String): String {
        val lower = text.lowercase()
        // Matching checks substrings of the lowercased text, and the first matching branch wins,
        // so "job event" gets the Jobs answer. Each topic checks both a Latin and a Cyrillic stem.
        return when {
            "market" in lower || "бозор" in lower ->
                "Marketplace is under Search → Marketplace. Sellers can list items and chat with buyers."
            "job" in lower || "вакан" in lower ->
                "Jobs: Search → Jobs. Post vacancies and contact employers via chat."
            "event" in lower || "событ" in lower ->
                "Events: Search → Events. RSVP with «I'm going»."
            "call" in lower || "звон" in lower ->
                "Video/audio calls start from a chat toolbar. WebRTC media is the next integration step."
            else ->
                "You asked: \"$text\"\n\nI run in offline assistant mode. " +
                    "For smart answers, connect Gemini via Cloud Functions. " +
                    "Meanwhile try Search, Messenger, or Reels."
        }
    }
}
