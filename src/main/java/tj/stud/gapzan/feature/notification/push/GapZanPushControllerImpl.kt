/*
 * Implements the core GapZanPushController by forwarding start and stop unchanged to
 * GapZanPushManager.
 */
package tj.stud.gapzan.feature.notification.push

import javax.inject.Inject
import javax.inject.Singleton

import tj.stud.gapzan.core.data.push.GapZanPushController

@Singleton
class GapZanPushControllerImpl @Inject constructor(
    private val pushManager: GapZanPushManager,
) : GapZanPushController {
    override fun start() {
        pushManager.start()
    }
    override fun stop() = pushManager.stop()
}
