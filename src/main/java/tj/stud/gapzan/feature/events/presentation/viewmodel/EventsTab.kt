/*
 * Tabs of the events list, each paired with its label string resource.
 */
package tj.stud.gapzan.feature.events.presentation.viewmodel

import androidx.annotation.StringRes
import tj.stud.gapzan.feature.events.R

enum class EventsTab(@StringRes val labelRes: Int) { UPCOMING(R.string.events_upcoming), MY(R.string.events_my) }
