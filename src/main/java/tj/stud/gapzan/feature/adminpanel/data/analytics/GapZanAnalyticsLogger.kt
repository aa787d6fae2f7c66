/*
 * Writes each admin screen view to the Timber debug log; the data goes nowhere else here.
 */
package tj.stud.gapzan.feature.adminpanel.data.analytics

import javax.inject.Inject
import javax.inject.Singleton

import timber.log.Timber

@Singleton
class GapZanAnalyticsLogger @Inject constructor() {
    fun logAdminScreenView(screenName: String) {
        Timber.d("Admin screen view: %s", screenName)
    }
}
