/*
 * Content-type function that ignores its item and always returns null.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.screen

private object NullContentType: (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}
