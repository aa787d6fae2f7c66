package tj.stud.gapzan.feature.moderation.content.engine

import tj.stud.gapzan.core.domain.moderation.ContentModerationDecision
import tj.stud.gapzan.core.domain.moderation.ContentModerationInput
import tj.stud.gapzan.feature.moderation.content.analyzer.RiskAnalyzer
import tj.stud.gapzan.feature.moderation.content.config.ModerationConfig
import tj.stud.gapzan.feature.moderation.content.policy.ModerationPolicy

/**
 * Local pre-screen of content before the server scan.
 */
class ModerationEngine(
    config: ModerationConfig = ModerationConfig(),
    private val riskAnalyzer: RiskAnalyzer = RiskAnalyzer(),
    private val policy: ModerationPolicy = ModerationPolicy(config),
) {
    /**
     * Threshold is inclusive: a score of 80 returns true, 79 returns false.
     */
    fun shouldSkipServer(input: ContentModerationInput): Boolean =
        riskAnalyzer.preCheckScore(input) >= 80

    /**
     * Scores again independently of shouldSkipServer, and always passes hasHighRiskCategory = false,
     * so only the score decides.
     */
    fun localPreCheck(input: ContentModerationInput): ContentModerationDecision {
        val score = riskAnalyzer.preCheckScore(input)
        return policy.decide(score, hasHighRiskCategory = false)
    }
}
