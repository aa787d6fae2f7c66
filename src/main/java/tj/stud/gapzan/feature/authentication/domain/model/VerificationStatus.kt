/*
 * Lists the four verification states a User can carry.
 */
package tj.stud.gapzan.feature.authentication.domain.model

/**
 * User verification status
 */
enum class VerificationStatus {
    UNVERIFIED,
    PENDING,
    VERIFIED,
    REJECTED
}
