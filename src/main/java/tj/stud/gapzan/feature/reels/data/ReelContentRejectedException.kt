/*
 * Exception carrying a rejection reason, which is also its message.
 */
package tj.stud.gapzan.feature.reels.data

class ReelContentRejectedException(val reason: String) : Exception(reason)
