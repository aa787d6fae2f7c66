/*
 * Lists the states a CoHostRequest can hold; new requests default to IDLE.
 */
package tj.stud.gapzan.feature.reels.domain.cohost

enum class CoHostRequestStatus { IDLE, PENDING, APPROVED, REJECTED, CONNECTING }
