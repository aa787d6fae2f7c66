/*
 * Declares a start and stop lifecycle contract for a push controller.
 */
package tj.stud.gapzan.core.data.push

interface GapZanPushController {
    fun start()
    fun stop()
}
