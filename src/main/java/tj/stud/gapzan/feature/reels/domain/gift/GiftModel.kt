/*
 * Describes one catalog gift: its coin cost and an optional animation asset.
 */
package tj.stud.gapzan.feature.reels.domain.gift

data class GiftModel(
    val id: String, val name: String, val coinCost: Int, val animationAsset: String?,
)
