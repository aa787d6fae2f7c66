/*
 * Maps a list index to the key that the supplied key function gives for the item there.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.screen

private class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
