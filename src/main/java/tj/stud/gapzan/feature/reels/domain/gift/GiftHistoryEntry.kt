/*
 * Records one gift sent to a stream, with its sender and send time.
 */
package tj.stud.gapzan.feature.reels.domain.gift

data class GiftHistoryEntry(
    val id: String, val streamId: String, val giftId: String,
    val senderId: String, val senderName: String, val sentAt: Long,
)
