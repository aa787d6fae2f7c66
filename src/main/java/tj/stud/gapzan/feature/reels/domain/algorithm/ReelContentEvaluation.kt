/*
 * Holds the classifier's verdict: score, feed eligibility and optional rejection reason.
 */
package tj.stud.gapzan.feature.reels.domain.algorithm

data class ReelContentEvaluation(
    val impactScore: Int,
    val feedEligible: Boolean,
    val rejectionReason: String? = null
)
